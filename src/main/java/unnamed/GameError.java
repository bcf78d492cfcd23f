/*
 * Checked exception type that also holds shared pending state. clearPendingList walks
 * Selection.pendingRequests and disposes the component keyed by each request's sortKey; an
 * argument of 125 or less re-enters with 126.
 */
package unnamed;

final class GameError extends Exception {
    static int pendingIndex;
    static boolean pendingFlag = false;

    public GameError() {}

    final static void clearPendingList(int i) {
        if (i <= 125) {
            clearPendingList(126);
            return;
        }
        for (SceneLoadRequest sceneLoadRequest = (SceneLoadRequest) Selection.pendingRequests.getFirst((byte) -117); sceneLoadRequest != null; sceneLoadRequest = (SceneLoadRequest) Selection.pendingRequests.getNext((byte) -87))
            BlockingInputStream.disposeComponent(sceneLoadRequest.sortKey, 10);
    }
}
