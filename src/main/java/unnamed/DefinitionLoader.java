package unnamed;

/**
 * Loader of the typed configs of the config archive whose values the server sets by index (the
 * values live in RouteFinder.scratchBuffer, the saved ones are flagged in ImageCache.loadedFlags).
 */
final class DefinitionLoader {
    private BitOps gameType;
    private int revision;
    private Archive archive;
    static int lastId = -1;
    static boolean inputFocused;
    static boolean needsReload;
    static boolean screenFlag;

    DefinitionLoader(BitOps gameType, int revision, Archive archive) {
        this.gameType = gameType;
        this.revision = revision;
        this.archive = archive;
    }
}
