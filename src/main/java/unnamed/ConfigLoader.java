/*
 * Keeps an archive along with the file count of one of its groups. It also offers a static cursor
 * that walks the built world list one entry per call.
 */
package unnamed;

/**
 * Loader of the client string settings of the config archive.
 */
final class ConfigLoader {
    private BitOps gameType;
    private int revision;
    private Archive archive;
    /** The config archive group of the client string settings. */
    static final int GROUP = 37; // not in the code: chosen
    /** The number of string settings: the file count of their group. */
    int size;

    ConfigLoader(BitOps gameType, int revision, Archive archive) {
        this.gameType = gameType;
        this.revision = revision;
        this.archive = archive;
        // The count is read once here and not refreshed.
        this.size = archive.getFileCount((byte) -26, GROUP);
    }

    /**
     * The next entry of the built world list (ClientState3.requests), FrameCounterHolder.pendingFrames
     * being the cursor that SceneResetter.loadSession sets back to 0; null past the last entry.
     */
    static final Request load(int guard) {
        // Each call returns the current entry and advances the cursor. A full pass takes
        // requests.length calls, and every later call gets null until the cursor is reset.
        if (FrameCounterHolder.pendingFrames < ClientState3.requests.length)
            return ClientState3.requests[FrameCounterHolder.pendingFrames++];
        return null;
    }
}
