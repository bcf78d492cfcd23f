/*
 * A thread-shared cache of parsed texture definitions in front of an archive. getTexture checks
 * the 64-entry cache, reads and parses the archive file on a miss, and stores the result. Each
 * step takes its own lock on the cache or the archive. The other methods expire, flush or clear
 * cache entries.
 */
package unnamed;

final class TextureCache {
    private ObjectCache2 cache = new ObjectCache2(64);

    private Archive archive;
    int archiveSize;

    final StateReader getTexture(int id, int group) {
        StateReader texture;
        synchronized (cache) {
            //cache
            texture = (StateReader) cache.take(id, true);
        }

        if (texture != null) {
            return texture;
        }

        byte[] buffer;

        synchronized (archive) {
            //read data
            buffer = archive.getFile(id, group, -23812);
        }

        // A missing file still yields an empty StateReader. That reader is cached, so later
        // lookups do not read the archive again.
        texture = new StateReader();

        if (buffer != null) {
            //parse
            texture.readOpcodes(-22754, new ByteBuffer(buffer));
        }

        synchronized (cache) {
            //add to cache
            cache.store((byte) -78, texture, id);
        }

        return texture;
    }

    final void removeEntry(int id, int group) {
        synchronized (cache) {
            cache.expireEntries(group, (byte) 119);
        }
    }

    final void clear(int check) {
        if (check != -11514)
            archiveSize = -46;
        synchronized (cache) {
            cache.flushMatching(0);
        }
    }

    final void flush(boolean loadTextures) {
        synchronized (cache) {
            cache.clear((byte) 101);
        }
        // With false, the method runs once more with true, so the cache is cleared twice.
        if (!loadTextures)
            flush(true);
    }

    TextureCache(BitOps bitOps, int sizeMax, Archive archive) {
        try {
            this.archive = archive;
            // Without an archive the file count is 0.
            if (archive == null) {
                archiveSize = 0;
            } else {
                archiveSize = this.archive.getFileCount((byte) -26, 16);
            }

        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "pc.<init>(" + (bitOps != null ? "{...}" : "null") + ',' + sizeMax + ',' + (archive != null ? "{...}" : "null") + ')');
        }
    }

    static int sharedLimit;
}
