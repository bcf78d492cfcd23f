/*
 * Holds one scene-load request: its sort key, path task, slot index and active flag are set at
 * construction, while the other status flags start false for later code to set. resetSharedContext
 * drops the shared archive and clears sharedFlag only when asked.
 */
package unnamed;

final class SceneLoadRequest extends BaseData {
    PathVisited task;
    int slotIndex;
    int sortKey;
    static Archive archive;
    static boolean sharedFlag = false;
    boolean pending;
    boolean isActive;
    boolean ready;
    boolean locked;
    boolean applied;
    boolean cancelled;
    boolean toggled;
    static int spareCountC = 0;
    static int sharedCounter = 8; // not in the code: chosen (sprite group id)

    public static void resetSharedContext(boolean resetFlag) {
        archive = null;
        if (resetFlag) {
            sharedFlag = false;
        }
    }

    SceneLoadRequest(int key, PathVisited path, int slot, boolean active) {
        try {
            this.sortKey = key;
            this.isActive = active;
            this.task = path;
            this.slotIndex = slot;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "en.<init>(" + key + ',' + (path != null ? "{...}" : "null") + ',' + slot + ',' + active + ')');
        }
    }
}
