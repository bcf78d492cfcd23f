/*
 * Loads CachedRecord objects by id from an Archive and keeps them in an ObjectCache2 created with
 * 64. Every cache access locks the cache object, and every archive read locks the archive.
 * loadRecord tries the cache first, then reads and decodes the file bytes, stores the result and
 * returns it.
 */
package unnamed;

final class RecordCache {
    private ObjectCache2 cache = new ObjectCache2(64);

    private Archive archive;

    static IncomingPacketHandler packetHandler = new IncomingPacketHandler(84, 1);

    final void clearCache(byte i) {
        synchronized (cache) {
            cache.flushMatching(0);
        }
        if (i != 54)
            archive = null;
    }

    final CachedRecord loadRecord(int i, int cacheId) {
        CachedRecord record;
        synchronized (cache) {
            record = ((CachedRecord) cache.take(cacheId, true));
        }
        if (record != null)
            return record;
        else if (i != 64)
            loadRecord(-79, -52);

        byte[] data;
        synchronized (archive) {
            // The same cacheId is mapped to both a file index and a chunk index by two helper
            // calls, so one id names one file within one chunk.
            data = archive.getFile(PriorityLevel.mask1023(-27956, cacheId), ResourceCache4.getChunkIndex((byte) -106, cacheId), -23812);
        }

        CachedRecord newRecord = new CachedRecord();
        // When the archive returns null, the record keeps its default state but is still cached,
        // so later lookups of that id hit the cache instead of the archive.
        if (data != null)
            newRecord.decode(new ByteBuffer(data), 34168);
        synchronized (cache) {
            cache.store((byte) -95, newRecord, cacheId);
        }

        return newRecord;
    }

    final void resetCache(int i) {
        synchronized (cache) {
            cache.clear((byte) 98);
        }
        if (i != 1)
            loadRecord(-123, 29);
    }

    public static void clearPacketBuffer(byte i) {
        packetHandler = null;
        if (i != -16)
            shutdown((byte) -43);
    }

    final void resizeCache(int i, byte check) {
        synchronized (cache) {
            cache.clear((byte) 93);
            // The cache is emptied in every case; only check 110 also swaps in a new ObjectCache2
            // of size i.
            if (check == 110)
                cache = new ObjectCache2(i);
        }
    }

    final void removeRecord(int i, int cacheId) {
        synchronized (cache) {
            cache.expireEntries(cacheId, (byte) 118);
        }
    }

    RecordCache(BitOps bitbuffer, int i, Archive archive) {
        try {
            this.archive = archive;
            if (this.archive != null) {
                // The group count minus one is the last group index, so for example 12 groups
                // prefetch group 11.
                int lastGroup = this.archive.getGroupCount(-2) - 1;
                this.archive.prefetchGroup((byte) -26, lastGroup);
            }
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "ng.<init>(" + (bitbuffer != null ? "{...}" : "null") + ',' + i + ',' + (archive != null ? "{...}" : "null") + ')');
        }
    }

    static final void shutdown(byte dummy) {
        // Only 65 runs the teardown, and dummy - 65 then passes 0 to each of the four planes.
        if (dummy == 65) {
            SceneResetter.clearSceneCaches();
            for (int i = 0; i < 4; i++) {
                Tileset.planes[i].initFlags(dummy - 65);
            }
            Box.setTargetIndex(-1);
            DataHolder.clear((byte) 119);
            GameError.clearPendingList(126);
            System.gc();
            BaseDefinition.renderer.endFrame();
        }
    }
}
