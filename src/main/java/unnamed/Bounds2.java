/*
 * Static holder of the open menu's top edge, the loaded region data, the link source actors and
 * loose scene counters, with a reset of the saved profiling state.
 */
package unnamed;

/** The open menu's top edge, the per-region data, and loose scene values. */
final class Bounds2 {

    /** Top edge of the open menu; its rows start 31 px below. */
    static int menuY;

    /** Data of each loaded region, read by ItemTable.loadRegionObjects; null until loaded. */
    static byte[][] regionData;

    /** Source actor of each of the ActorLinks.lastUpdate links; filled together with that count. */
    static int[] actorIndices;

    static int savedState;
    static int loadIndex;
    static int baseFlags;

    /** Drops the profiling state saved from the renderer, so the next profiled frame starts afresh. */
    static final void reset(int guard) {
        // Only savedState is cleared; the other fields keep their values.
        savedState = 0;
    }
}
