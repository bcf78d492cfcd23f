/*
 * Decodes definitions on demand and caches them: getDefinition looks in definitionCache first, and
 * on a miss reads the file from the config archive, decodes it and stores it. Each cache and the
 * archive is locked separately, so several threads can share one loader. clear empties both caches
 * in place, while resize replaces them with new ones of the given sizes.
 */
package unnamed;

/**
 * Loader of the map icon definitions from the config archive; archive is the sprite archive their
 * icons come from, and modelStore caches the sprites and models built for them.
 */
final class MapFunctionLoader {
    private BitOps gameType;
    private int revision;
    private Archive configArchive;
    Archive archive;
    /**
     * The config archive group that holds the definitions. The code holds no value for it, so it
     * stays unset (-1) and every definition keeps its defaults.
     */
    private int groupId = -1;
    ObjectCache2 modelStore = new ObjectCache2(64);
    private ObjectCache2 definitionCache = new ObjectCache2(128);

    MapFunctionLoader(BitOps gameType, int revision, Archive configArchive, Archive spriteArchive) {
        this.gameType = gameType;
        this.revision = revision;
        this.configArchive = configArchive;
        this.archive = spriteArchive;
    }

    /** A cached definition, else one decoded from the config archive (defaults when it has no data). */
    final ObjectDefinition3 getDefinition(int id, boolean unused) {
        ObjectDefinition3 definition;
        // Only the take runs under the lock; the decode below runs without it, so a slow decode
        // does not hold up other lookups.
        synchronized (definitionCache) {
            definition = (ObjectDefinition3) definitionCache.take(id, true);
        }
        if (definition != null)
            return definition;
        byte[] data;
        synchronized (configArchive) {
            // The file is looked up by id within groupId, under the archive's own lock.
            data = configArchive.getFile(id, groupId, -23812);
        }
        definition = new ObjectDefinition3();
        // The definition keeps this loader, which gives it the sprite archive and the model store.
        definition.resources = this;
        // With no data the definition keeps its defaults but still goes through the range
        // computation and the cache.
        if (data != null)
            definition.readParams(-125, new ByteBuffer(data));
        definition.computeMapRanges(0);
        synchronized (definitionCache) {
            // Stored under its id, so the next call for that id returns it from the cache.
            definitionCache.store((byte) 72, definition, id);
        }
        return definition;
    }

    /** Empties the model store and the definition cache. */
    final void clear(int guard) {
        synchronized (modelStore) {
            modelStore.clear((byte) 84);
        }
        synchronized (definitionCache) {
            definitionCache.clear((byte) 84);
        }
    }

    /** Replaces the model store and the definition cache with empty ones of the given sizes. */
    final void resize(byte guard, int modelCapacity, int definitionCapacity) {
        // The old store is cleared under its own lock before it is replaced, so its entries are
        // released rather than left in a discarded cache.
        synchronized (modelStore) {
            modelStore.clear((byte) 84);
            modelStore = new ObjectCache2(modelCapacity);
        }
        synchronized (definitionCache) {
            definitionCache.clear((byte) 84);
            definitionCache = new ObjectCache2(definitionCapacity);
        }
    }
}
