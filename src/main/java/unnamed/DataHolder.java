/*
 * Shares the storage file as a static and offers one method that empties the shadow-model cache.
 */
package unnamed;

/**
 * Holder of the random access file that keeps the client's stored settings header.
 */
final class DataHolder {
    /** The file of the 24 identity bytes at its head (TextAlignment.readStorageHeader, ChecksumHandler); the shell opens it with the cache. */
    static DataFile storage;

    /**
     * Drops the NPC shadow models that SceneObjectHelper.buildLocModel built with the renderer and
     * keeps in IntValueDecoder.lruCache, so none outlives the renderer or the scene it was made for.
     */
    static final void clear(int guard) {
        // Locking on the cache itself stops other code that synchronizes on it from using it
        // halfway through the clear.
        synchronized (IntValueDecoder.lruCache) {
            IntValueDecoder.lruCache.clear((byte) 124);
        }
    }
}
