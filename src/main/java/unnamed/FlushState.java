package unnamed;

/** Holds the archive group id of a sprite group loaded at startup. */
final class FlushState {

    static int flushCounter;
}
