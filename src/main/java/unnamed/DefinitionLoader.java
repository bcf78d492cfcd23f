package unnamed;

/**
 * Loader of the map icon definitions; modelStore caches the sprites and models built for them.
 */
final class DefinitionLoader {
    private BitOps gameType;
    private int revision;
    Archive archive;
    ObjectCache2 modelStore = new ObjectCache2(64);
    static Archive counter;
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
