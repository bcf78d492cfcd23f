package unnamed;

/**
 * Loader of the map icon definitions; modelStore caches the sprites and models built for them.
 */
final class MapFunctionLoader {
    private BitOps gameType;
    private int revision;
    Archive archive;
    ObjectCache2 modelStore = new ObjectCache2(64);
    private ObjectCache2 definitionCache = new ObjectCache2(128);

    MapFunctionLoader(BitOps gameType, int revision, Archive archive) {
        this.gameType = gameType;
        this.revision = revision;
        this.archive = archive;
    }

    /** A cached definition, else one decoded from the archive (defaults when it has no data). */
    final ObjectDefinition3 getDefinition(int id, boolean unused) {
        ObjectDefinition3 definition;
        synchronized (definitionCache) {
            definition = (ObjectDefinition3) definitionCache.take(id, true);
        }
        if (definition != null)
            return definition;
        byte[] data;
        synchronized (archive) {
            data = archive.getFile(id, -23812);
        }
        definition = new ObjectDefinition3();
        definition.resources = this;
        if (data != null)
            definition.readParams(-125, new ByteBuffer(data));
        definition.computeMapRanges(0);
        synchronized (definitionCache) {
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
