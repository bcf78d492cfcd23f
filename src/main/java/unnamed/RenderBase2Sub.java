/*
 * Holds the active overlay and render ids, and computes the expected ready count from
 * ResourceCache.groupIds.
 */
package unnamed;

/** The overlay of the active environment. */
final class RenderBase2Sub {

    static TileOverlay overlay;
    static int[] renderIds;

    /**
     * The count that NameInputState.countFlaggedIds reaches once every listed group is ready in
     * both archives: twice the number of group ids, or 0 when there are none.
     */
    static final int getDataSize(int guard) {
        // With no group list nothing is expected; with 3 ids the target is 6.
        if (ResourceCache.groupIds == null) {
            return 0;
        }
        return ResourceCache.groupIds.length * 2;
    }
}
