/*
 * Holds shared container change ids and a flag, and offers a height lookup that passes straight
 * through.
 */
package unnamed;

/** Ids of the last 32 item containers changed (ObjectCache.containerChangeCount counts them), and a toggle. */
final class ContainerState {

    static int[] changedContainers = new int[32];
    static boolean toggleState;

    /** Ground height at a fine position; the same as WidgetRenderCache.getTileValue. */
    static final int getTileValue(int guard, int plane, int x, int y) {
        // All four arguments go on unchanged, guard included, so results match WidgetRenderCache
        // exactly.
        return WidgetRenderCache.getTileValue(guard, plane, x, y);
    }
}
