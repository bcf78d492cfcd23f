package unnamed;

/** Loose per-frame values: the scene window's start and cut-off, and counters. */
final class OffsetX {

    /** How many tiles of the visible window were cut off at the map's low edge. */
    static int offset;
    /** Scenes drawn so far (StringList counts them). */
    static int counter;
}
