package unnamed;

/** Holds a random offset of -60 to 59 picked at each game reset. */
final class RandomOffsets {

    static int offset;
}
