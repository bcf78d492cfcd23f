package unnamed;

/** Width of the cached view canvas, padding included. */
final class CameraPosF {

    static int offsetCounter;
}
