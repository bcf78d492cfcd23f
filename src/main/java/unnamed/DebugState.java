package unnamed;

/** Debug level and debug counters. */
final class DebugState {

    static int debugLevel;
    static int level;
    static int mapWalkCount;
    static int debugCount;
    static int currentIndex;
}
