/*
 * Loads typed configs on demand and caches each decoded one by id. loadDefinition checks the cache
 * first; on a miss it reads the file from the archive group, decodes it and stores the result, so
 * later calls for that id return the same object while it stays cached. The cache and the archive
 * are each locked only around their own access, never both at once.
 */
package unnamed;

/**
 * Loader of the typed configs of the config archive whose values the server sets by index (the
 * values live in RouteFinder.scratchBuffer, the saved ones are flagged in ImageCache.loadedFlags).
 */
final class DefinitionLoader {
    private BitOps gameType;
    private int revision;
    private Archive archive;
    /** The config archive group of the typed configs. */
    static final int GROUP = 36; // not in the code: chosen
    /** The number of typed configs: the file count of their group. */
    int groupId;
    private ObjectCache2 cache = new ObjectCache2(64);
    static int lastId = -1;
    /**
     * Whether the canvas has the keyboard focus, as the shell finds it each step: the console shows
     * its cursor then, and ClientTickHandler sends each change to the server.
     */
    static boolean inputFocused;

    DefinitionLoader(BitOps gameType, int revision, Archive archive) {
        this.gameType = gameType;
        this.revision = revision;
        this.archive = archive;
        // The file count is read once, at construction, so it reflects the archive as it was
        // loaded at that point.
        this.groupId = archive.getFileCount((byte) -26, GROUP);
    }

    /** A cached typed config, else one decoded from the config archive (defaults when it has no data). */
    final TypedConfig loadDefinition(int guard, int id) {
        TypedConfig config;
        synchronized (cache) {
            config = (TypedConfig) cache.take(id, true);
        }
        if (config != null)
            return config;
        byte[] data;
        synchronized (archive) {
            data = archive.getFile(id, GROUP, -23812);
        }
        config = new TypedConfig();
        // A missing file still gives a default config, which is stored like a decoded one, so the
        // next call for that id finds it in the cache.
        if (data != null)
            config.decode(new ByteBuffer(data));
        synchronized (cache) {
            cache.store((byte) 72, config, id);
        }
        return config;
    }
}
