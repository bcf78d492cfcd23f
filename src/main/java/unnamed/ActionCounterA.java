/*
 * Loads SpriteConfig definitions by id into a 64-entry cache and keeps the model archive and a
 * second 64-entry cache for the models built from them. get looks in the definition cache first.
 * On a miss it reads the file from the definition archive, decodes it when present and stores the
 * result, so a later get for the same id is served from the cache. clear expires both caches by
 * age. The statics hold the last login response and two counters.
 */
package unnamed;

/**
 * Loader of the graphic effect definitions (SpriteConfig, SpotAnimLoader.definitions) from the
 * definition archive and of their models from the model archive; cache holds the models built,
 * keyed by id and renderer slot, and baseShade is the ambient light they are built with.
 */
final class ActionCounterA {
    private BitOps gameType;
    private int revision;
    /** The model archive, which SpriteConfig.buildModelFull reads. */
    Archive archive;
    private Archive definitionArchive;
    int baseShade;
    ObjectCache2 cache = new ObjectCache2(64);
    private ObjectCache2 definitionCache = new ObjectCache2(64);
    static int actionCount;
    static int count;
    /**
     * Last response of the login: the server's code (2 logged in, 15 reconnected, 21 wait,
     * 3 bad username or password) or a client code (-3 connecting, -4 I/O error, -5 timed out).
     * -1 before any login. resultFinal says whether the attempt is over with this response.
     */
    static int loginResult = -1;
    static boolean resultFinal;

    /** Records a login response for the login screen to show. */
    static final void showResult(boolean isFinal, int code) {
        loginResult = code;
        resultFinal = isFinal;
    }

    /** Expires the definitions and models not used within the last age ticks. */
    final void clear(int age, byte guard) {
        // Each cache is locked on its own object, and every access to a cache or the archive in
        // this class holds that lock, so get and clear may run on different threads.
        synchronized (definitionCache) {
            definitionCache.expireEntries(age, (byte) 127);
        }
        synchronized (cache) {
            cache.expireEntries(age, (byte) 127);
        }
    }

    /**
     * The definition of id, decoded from the archive on a miss. Missing data still gives a cached
     * definition with default fields.
     */
    final SpriteConfig get(int id, boolean guard) {
        SpriteConfig definition;
        synchronized (definitionCache) {
            definition = (SpriteConfig) definitionCache.take(id, true);
        }
        if (definition != null)
            return definition;
        byte[] data;
        synchronized (definitionArchive) {
            // The group comes from RotatedPixelSource.toSevenBit(id) and the file from
            // ArchiveIndex.getFileId(id), read with the archive locked.
            data = definitionArchive.getFile(RotatedPixelSource.toSevenBit(id, (byte) 88), ArchiveIndex.getFileId(id, false), -23812);
        }
        definition = new SpriteConfig();
        definition.cacheKey = id;
        // The definition keeps a link back to this loader; SpriteConfig.buildModelFull reads the
        // model archive through it.
        definition.context = this;
        if (data != null)
            definition.decodeOpcodes(new ByteBuffer(data), (byte) 2);
        // No lock is held while decoding, so two threads that miss on the same id may each decode
        // a definition and store it.
        synchronized (definitionCache) {
            definitionCache.store((byte) -80, definition, id);
        }
        return definition;
    }

    ActionCounterA(BitOps gameType, int revision, Archive definitionArchive, Archive modelArchive) {
        this.gameType = gameType;
        this.revision = revision;
        this.definitionArchive = definitionArchive;
        this.archive = modelArchive;
    }
}
