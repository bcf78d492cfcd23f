/*
 * Holds shared static ints only: the processor count, which is set once at the start, and three
 * counters that begin at 0.
 */
package unnamed;

/** The machine's processor count, and debug counters. */
final class DebugState {

    /**
     * The number of processors the VM may use, as the platform layer (ConnectionFactory) finds it
     * at the start: the settings' machine info keeps it, and the detail presets
     * (ChunkParser.updateViewport) give a machine with more than one a higher setting.
     */
    static int debugLevel;
    static int mapWalkCount;
    static int debugCount;
    static int currentIndex;
}
