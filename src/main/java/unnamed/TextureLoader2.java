/*
 * Loads decoded byte ranges from two archives and caches them in tileCache under long keys.
 * Primary entries come from ClipMap.load and decode; secondary ones from a VorbisDecoder kept in
 * vorbisCache. An optional one-element budget array caps new work: once budget[0] is 0 or less,
 * uncached entries return null while cached ones are still returned.
 */
package unnamed;

final class TextureLoader2 {

    private Archive archive;
    static SceneEntity3[] sceneEntities;
    static int[] entityTypeSlots = {0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3};
    private BufferCache vorbisCache;
    private Archive secondaryArchive;
    private BufferCache tileCache;

    public static void clearCaches(int i) {
        if (i != 0)
            sceneEntities = null;
        entityTypeSlots = null;
        sceneEntities = null;
    }

    private final ByteRange loadTile(int[] budget, byte flags, int lock, int category) {
        try {
            // Java binds & before ^ before |, so the key is (lock ^ ((category << 4 & 0xfff2) |
            // category >>> 12)) | category << 16; e.g. lock 0, category 1 gives 16 | 65536 =
            // 65552.
            long cacheKey = lock ^ (category << 4 & 0xfff2 | category >>> 12) | category << 16;
            ByteRange buffer = (ByteRange) tileCache.get(cacheKey, 50);
            if (buffer != null)
                return buffer;
            if (budget != null && budget[0] <= 0)
                return null;
            ClipMap textureDef = ClipMap.load(archive, category, lock);
            if (textureDef == null)
                return null;
            buffer = textureDef.decode();
            tileCache.put(57, cacheKey, buffer);
            // The decoded length is charged after the load, so budget[0] can end below zero.
            if (budget != null)
                budget[0] -= buffer.data.length;
            // Both callers pass flags of 101 or 122, so the buffer is returned.
            if (flags >= 18)
                return buffer;
            return null;
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "kda.A(" + (budget != null ? "{...}" : "null") + ',' + flags + ',' + lock + ',' + category + ')');
        }
    }

    final ByteRange loadSecondaryTile(int lock, int budget[], int category) {
        try {
            // x ^ 0xffffffff is ~x, so this matches when category equals -size - 1, e.g. -2 for
            // size 1; lock then becomes the pack with extension 0.
            if ((secondaryArchive.getSize(-2) ^ 0xffffffff) == category)
                return loadSprite(budget, 0, lock, 0);
            // Any status but 1 throws, and the catch wraps it with the call's arguments.
            int status = secondaryArchive.getStatus((byte) -26, lock);
            if (status != 1)
                throw new RuntimeException();
            return loadSprite(budget, category + 2, 0, lock);
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "kda.F(" + lock + ',' + (budget != null ? "{...}" : "null") + ',' + category + ')');
        }
    }

    static final void queueRequest(int archiveIndex, int cacheId, int requestType) {
        // Fetches or creates the entry for archiveIndex, marks it for removal and stores
        // requestType as its remaining ticks.
        TimedEffect effect = MipmapSet.getOrCreateEntry(1, 28380, archiveIndex);
        effect.markForRemoval((byte) -106);
        effect.ticksRemaining = requestType;
        if (cacheId != 11981)
            queueRequest(98, 107, -51);
    }

    private final ByteRange loadSprite(int[] budget, int level, int pack, int extension) {
        try {
            // Same layout as loadTile's key but masked with 0xfffb; e.g. extension 0, pack 3 gives
            // 3, then 0x100000003 after the XOR below.
            long cacheKey = ((0xfffb & extension << 4 | extension >>> 12) ^ pack) | extension << 16;
            // bit 32 keeps these keys apart from the primary archive's keys
            cacheKey ^= 0x100000000L;
            ByteRange buffer = (ByteRange) tileCache.get(cacheKey, 73);
            if (buffer != null)
                return buffer;
            if (budget != null && budget[0] <= 0)
                return null;
            VorbisDecoder decoder = (VorbisDecoder) vorbisCache.get(cacheKey, level + 29);
            // A decoder is created and cached once per key, so a later call after decodePcm
            // returned null reuses it.
            if (decoder == null) {
                decoder = VorbisDecoder.loadFromArchive(secondaryArchive, extension, pack);
                if (decoder == null)
                    return null;
                vorbisCache.put(91 + level, cacheKey, decoder);
            }
            buffer = decoder.decodePcm(budget);
            if (buffer == null)
                return null;
            if (level != 0)
                archive = null;
            // The decoder is deactivated only once a full buffer exists, just before that buffer
            // is cached.
            decoder.setActive(false);
            tileCache.put(76, cacheKey, buffer);
            return buffer;
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "kda.D(" + (budget != null ? "{...}" : "null") + ',' + level + ',' + pack + ',' + extension + ')');
        }
    }

    final ByteRange loadPrimaryTile(byte ttl, int category, int[] lock) {
        try {
            // When the archive reports size 1 the id goes in the lock position with category 0;
            // otherwise it becomes the category with lock 0.
            if (archive.getSize(-2) == 1)
                return loadTile(lock, (byte) 122, category, 0);
            int status = archive.getStatus((byte) -26, category);
            if (status != 1)
                throw new RuntimeException();
            return loadTile(lock, (byte) 101, 0, category);
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "kda.E(" + ttl + ',' + category + ',' + (lock != null ? "{...}" : "null") + ')');
        }
    }

    TextureLoader2(Archive archive, Archive secondaryArchive) {
        tileCache = new BufferCache(256);
        vorbisCache = new BufferCache(256);
        try {
            this.archive = archive;
            this.secondaryArchive = secondaryArchive;
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "kda.<init>(" + (archive != null ? "{...}" : "null") + ',' + (secondaryArchive != null ? "{...}" : "null") + ')');
        }
    }
}
