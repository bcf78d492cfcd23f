package unnamed;

/**
 * Loader of the widget definitions of the config archive.
 */
final class ConfigLoader {
    private BitOps gameType;
    private int revision;
    private Archive archive;

    ConfigLoader(BitOps gameType, int revision, Archive archive) {
        this.gameType = gameType;
        this.revision = revision;
        this.archive = archive;
    }

    /**
     * The next entry of the built world list (ClientState3.requests), FrameCounterHolder.pendingFrames
     * being the cursor that SceneResetter.loadSession sets back to 0; null past the last entry.
     */
    static final Request load(int guard) {
        if (FrameCounterHolder.pendingFrames < ClientState3.requests.length)
            return ClientState3.requests[FrameCounterHolder.pendingFrames++];
        return null;
    }
}
