/*
 * Loads object definitions and sprite sets on demand and keeps each kind in its own ObjectCache2,
 * sized 64 for definitions and 100 for sprites and keyed by id. getModel and getSprite first try
 * their cache, build the object on a miss, and store it for later calls. Every cache access holds
 * that cache's monitor, and archive reads hold the archive's monitor, so several threads can share
 * one instance. clearModelCache empties both caches and removeFromCaches expires entries in both
 * by age.
 */
package unnamed;

final class FileCache {
    private Archive archive;
    private ObjectCache2 modelCache = new ObjectCache2(64);
    static IncomingPacketHandler incomingPacket = new IncomingPacketHandler(40, 5);
    static int[] packetIds = new int[]{36064, 36065, 36066, 36067, 36068, 36069, 36070, 36071, 36096};
    private ObjectCache2 spriteCache = new ObjectCache2(100);
    static int driftTicks = 0;

    /**
     * Only an argument of 2 does anything: both caches get flushMatching(0), each while holding
     * its own lock.
     */
    final void clearCaches(int i) {
        if (i == 2) {
            synchronized (modelCache) {
                modelCache.flushMatching(0);
            }
            synchronized (spriteCache) {
                spriteCache.flushMatching(0);
            }
        }
    }

    /**
     * The archive group comes from RotatedPixelSource.toSevenBit and the file from
     * ArchiveIndex.getFileId, both derived from modelId. When no data comes back, the definition
     * still gets sizeY and updateModes and is cached, so later lookups of that id never read the
     * archive again.
     */
    final ObjectDefinition4 getModel(int modelId, int guard) {
        ObjectDefinition4 model;
        synchronized (modelCache) {
            model = ((ObjectDefinition4) modelCache.take(modelId, true));
        }
        if (model != null) {
            return model;
        }
        // A guard below 75 empties both caches before the read.
        if (guard < 75)
            clearModelCache((byte) 11);
        byte[] data;
        synchronized (archive) {
            data = archive.getFile(RotatedPixelSource.toSevenBit(modelId, (byte) 88), ArchiveIndex.getFileId(modelId, false), -23812);
        }
        ObjectDefinition4 newModel = new ObjectDefinition4();
        newModel.sizeY = modelId;
        if (data != null)
            newModel.decodeOpcodes(true, new ByteBuffer(data));
        newModel.updateModes((byte) -3);

        // The cache lock is not held across the archive read, so two threads that miss on the same
        // id can each decode it.
        synchronized (modelCache) {
            modelCache.store((byte) -80, newModel, modelId);
        }
        return newModel;
    }

    /**
     * A guard of 27 or less first expires entries in both caches with age -74, then empties both.
     */
    final void clearModelCache(byte guard) {
        if (guard <= 27)
            removeFromCaches(-89, -74);
        synchronized (modelCache) {
            modelCache.clear((byte) 123);
        }
        synchronized (spriteCache) {
            spriteCache.clear((byte) 91);
        }
    }

    /**
     * A lastSlot of -1 (~lastSlot == 0) shows the loading text. Any other value shows the progress
     * screen. When PacketBuffers.buffer (session data) is set, only the bar is drawn.
     */
    static final void sendLoadingProgress(int i) {
        if (PacketBuffers.buffer == null) {
            if (~PathFinder.lastSlot == 0)
                ModelIndex.drawLoadingText(CharDecoder.pendingMessage, 88, LocationEntity.pendingText, ZoneConfig.lastIndex);
            else
                LoadingScreen.drawProgress(2, ZoneConfig.lastIndex);
        } else
            ArchiveHolder.drawBar(2, ZoneConfig.lastIndex);
        // Any argument above -89 leads to releaseStatics(-27).
        if (i > -89)
            releaseStatics(-27);
    }


    public static void releaseStatics(int i) {
        incomingPacket = null;
        packetIds = null;
        if (i != -28279)
            sendLoadingProgress(-56);
    }

    /**
     * Creation, storing and loading all happen inside the spriteCache lock. A new loader is stored
     * before load is tried, so a failed load stays cached and a later call retries load on that
     * same object; null comes back on failure or when guard is below 90.
     */
    final SpriteSetLoader getSprite(int spriteId, int guard) {
        synchronized (spriteCache) {
            if (guard < 90)
                return null;
            SpriteSetLoader sprite = ((SpriteSetLoader) spriteCache.take(spriteId, true));
            if (sprite == null) {
                sprite = new SpriteSetLoader(spriteId);
                spriteCache.store((byte) -91, sprite, spriteId);
            }
            if (!sprite.load(-23573))
                return null;
            return sprite;
        }
    }

    FileCache(BitOps bitOps, int i, Archive archive, Archive modelArchive, Archive spriteArchive) {
        try {
            this.archive = archive;
            if (this.archive != null) {
                // The archive's file count is lowered by one before storing it, so a count of 10
                // is stored as 9.
                int lastFile = this.archive.getFileCount(-2) - 1;
                this.archive.setFileCount((byte) -26, lastFile);
            }
            WindowState.setDisplayModes(2, -23035, modelArchive, spriteArchive);
        } catch (RuntimeException runtimeexception) {
            // Only null or non-null is recorded for reference arguments, which keeps their
            // contents out of the message.
            throw ExceptionWrapper.wrap(runtimeexception, "vh.<init>(" + (bitOps != null ? "{...}" : "null") + ',' + i + ',' + (archive != null ? "{...}" : "null") + ',' + (modelArchive != null ? "{...}" : "null") + ',' + (spriteArchive != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * A mode below 74 also calls clearCaches(1) while the sprite lock is held.
     */
    final void removeFromCaches(int mode, int age) {
        synchronized (modelCache) {
            modelCache.expireEntries(age, (byte) 126);
        }
        synchronized (spriteCache) {
            if (mode < 74)
                clearCaches(1);
            spriteCache.expireEntries(age, (byte) 118);
        }
    }
}
