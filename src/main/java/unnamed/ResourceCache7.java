/*
 * Caches ObjectDefinition2 records keyed by id and decodes misses from archive group 11, which the
 * constructor asks the archive to prefetch. The cache and the archive are each guarded by their
 * own lock, and the two are never held together. The statics hold a default EntityDefinition and a
 * counter that clearShared resets.
 */
package unnamed;

final class ResourceCache7 {

    private ObjectCache2 cache = new ObjectCache2(64);
    static EntityDefinition defaultEntity;
    static int nextId = 0;
    private Archive archive;
    static byte sentinel;

    static {
        defaultEntity = new EntityDefinition();
        sentinel = -6;
    }

    final void clearCache(boolean keepShared) {
        synchronized (cache) {
            cache.clear((byte) 104);
            if (!keepShared) clearShared(-88);
        }
    }

    /**
     * Returns a cached definition when one exists. Otherwise it reads the file under the archive
     * lock, returning null without loading when threshold is 102 or less, and caches a new
     * definition that stays unfilled if the file is missing. Two threads that miss the same id may
     * both decode it, and the later store replaces the earlier one.
     */
    final ObjectDefinition2 loadCached(int id, int threshold) {
        ObjectDefinition2 cached;
        synchronized (cache) {
            cached = (ObjectDefinition2) cache.take(id, true);
        }
        if (cached != null) return cached;
        byte[] data;
        synchronized (archive) {
            if (threshold <= 102) return null;
            data = archive.getFile(id, 11, -23812);
        }
        ObjectDefinition2 def = new ObjectDefinition2();
        if (data != null) def.readFully(0, new ByteBuffer(data));
        synchronized (cache) {
            cache.store((byte) 114, def, id);
        }
        return def;
    }

    static final boolean isPrintableChar(byte flag, char c) {
        // ~c >= -256 means c <= 255, so 1..127 and 160..255 pass at once. Other nonzero characters
        // pass only if they are listed in NamedItem.extraChars, and '\0' never passes.
        if (c > '\0' && c < '\u0080' || c >= '\u00a0' && ~c >= -256) return true;
        if (flag <= 73) sentinel = 101;
        if (c != '\0') {
            char[] chars = NamedItem.extraChars;
            for (int index = 0; chars.length > index; index++)
                if (c == chars[index]) return true;
        }
        return false;
    }

    public static void clearShared(int check) {
        if (check != 64) nextId = 17;
        defaultEntity = null;
    }

    final void clearSoft(boolean keep) {
        if (!keep) clearShared(-43);
        synchronized (cache) {
            cache.flushMatching(0);
        }
    }

    final void removeEntry(int key, int flag) {
        // Entries are expired only when flag is 0.
        if (flag == 0) synchronized (cache) {
            cache.expireEntries(key, (byte) 119);
        }
    }

    ResourceCache7(BitOps bitOps, int capacity, Archive archive) {
        try {
            this.archive = archive;
            if (this.archive != null) this.archive.prefetchGroup((byte) -26, 11);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e,
                    "ol.<init>(" + (bitOps != null ? "{...}" : "null") + ',' + capacity + ','
                    + (archive != null ? "{...}" : "null") + ')');
        }
    }
}
