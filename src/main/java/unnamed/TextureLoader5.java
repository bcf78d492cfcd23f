package unnamed;

/** Loose texture loader values. */
final class TextureLoader5 {

    static int flagCounter;
    static Archive source;
}
