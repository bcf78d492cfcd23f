/*
 * Caches parsed ChunkParser entries from one archive, keyed by id, in an ObjectCache2 created with
 * 64. getItem looks in the cache first, and on a miss it loads and parses the raw bytes and stores
 * the result. The cache and the archive are each used only inside a lock on themselves.
 */
package unnamed;

final class DefinitionCache2 {

    /**
     * Sets the static pool to null whatever the argument; copyArray runs first only when check is
     * not -22747.
     */
    public static void clearSprites(int check) {
        if (check != -22747)
            copyArray(-28, null, null);
        pool = null;
    }

    private ObjectCache2 cache = new ObjectCache2(64);

    /** Drops cached entries older than maxAge. */
    final void clear(int maxAge, int guard) {
        synchronized (cache) {
            cache.expireEntries(maxAge, (byte) 119);
        }
    }
    private Archive archive;
    static int lastIndex;
    static ComponentAnimator[] pool;
    static int cacheSize;

    /**
     * An id that the archive has no data for is still cached, as an empty ChunkParser, so it is
     * not loaded again while it stays cached.
     */
    final ChunkParser getItem(int groupId, int id) {
        ChunkParser item;
        synchronized (cache) {
            item = (ChunkParser) cache.take(id, true);
        }
        if (item != null)
            return item;
        byte[] data;
        synchronized (archive) {
            data = archive.load(id, groupId, -23817 + groupId);
        }
        item = new ChunkParser();
        if (data != null)
            item.parseEntries((byte) -84, new ByteBuffer(data));
        synchronized (cache) {
            cache.store((byte) -104, item, id);
        }
        return item;
    }

    /**
     * Passes keys and values to ModelDrawer.sortByKey over the whole range from 0 to keys.length -
     * 1.
     */
    static final void copyArray(int check, Object[] values, int[] keys) {
        try {
            ModelDrawer.sortByKey(0, 0, keys, -1 + keys.length, values);
            if (check != -23576)
                lastIndex = -84;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "lia.C(" + check + ',' + (values != null ? "{...}" : "null") + ','
                    + (keys != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Keeps the archive and calls setLimit with 5 on it; bitOps and unusedArg are not stored.
     */
    DefinitionCache2(BitOps bitOps, int unusedArg, Archive archive) {
        try {
            this.archive = archive;
            this.archive.setLimit((byte) -26, 5);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "lia.<init>(" + (bitOps != null ? "{...}" : "null") + ',' + unusedArg + ','
                    + (archive != null ? "{...}" : "null") + ')');
        }
    }

}
