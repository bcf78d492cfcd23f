package unnamed;

/** Camera anchor values. */
final class CameraPosE {

    static int anchor;
    static int coordinate;
}
