/*
 * Hands out map scene definitions by id and keeps shared lookup tables. getEntry looks in an entry
 * cache and, on a miss, reads the file from the config archive, decodes it into a new ModelLoader
 * and caches it. setBounds swaps both caches for empty ones. The sine and cosine tables are built
 * once when the class loads, and rgbToHsl packs an RGB colour into 16 bits.
 */
package unnamed;

import java.awt.Font;

/**
 * Loader of texture definitions from two archives. The statics hold sine and cosine tables over
 * 16384 steps of a turn, scaled by 16384, and a few shared drawing resources.
 */
final class TextureLoader3 {
    private BitOps gameType;
    private int revision;
    private Archive archive;
    static int[] sinTable = new int[16384];
    static int[] cosTable = new int[16384];
    /**
     * These are the same arrays as sinTable and cosTable, so a write through either name is seen
     * through the other.
     */
    static int[] sineTable = sinTable;
    static int[] cosineTable = cosTable;
    static Font font;
    static GraphicsBase[] spriteArray;
    static int lastLoadedId;

    static {
        // Index 0 gives sin 0 and cos 16384; the int cast truncates toward zero.
        double step = 3.834951969714103E-4;
        for (int index = 0; index < 16384; index++) {
            sinTable[index] = (int) (16384.0 * Math.sin(index * step));
            cosTable[index] = (int) (16384.0 * Math.cos(index * step));
        }
    }

    TextureLoader3(BitOps gameType, int revision, Archive archive, Archive spriteArchive) {
        this.gameType = gameType;
        this.revision = revision;
        this.archive = archive;
        // This is a static, so the most recently built loader sets the sprite archive for every
        // ModelLoader.
        ModelLoader.spriteArchive = spriteArchive;
    }

    /** The map scenes handed out by id, and the sprites built for them. */
    private ObjectCache2 entryCache = new ObjectCache2(64);
    private ObjectCache2 spriteCache = new ObjectCache2(64);

    /** The config archive group of the map scenes, the id its callers pass. */
    static final int MAP_SCENE_GROUP = 34; // not in the code: chosen

    /** A cached map scene, else one decoded from the config archive (defaults when it has no data). */
    final ModelLoader getEntry(int id, int guard) {
        ModelLoader entry;
        // The cache lock is released before the archive read, so two threads that miss the same id
        // may both read and decode it.
        synchronized (entryCache) {
            entry = (ModelLoader) entryCache.take(id, true);
        }
        if (entry != null)
            return entry;
        byte[] data;
        synchronized (archive) {
            data = archive.getFile(id, MAP_SCENE_GROUP, -23812);
        }
        entry = new ModelLoader();
        // A missing file still yields a default entry, and that entry is cached like any other.
        if (data != null)
            entry.decode(new ByteBuffer(data));
        synchronized (entryCache) {
            entryCache.store((byte) 72, entry, id);
        }
        return entry;
    }

    /** Replaces the entry and sprite caches with empty ones of the given sizes. */
    final void setBounds(int entryCapacity, boolean unused, int spriteCapacity) {
        synchronized (entryCache) {
            entryCache.clear((byte) 84);
            // Each synchronized block reads the field afresh, so later callers lock the new cache
            // and not the cleared one.
            entryCache = new ObjectCache2(entryCapacity);
        }
        synchronized (spriteCache) {
            spriteCache.clear((byte) 84);
            spriteCache = new ObjectCache2(spriteCapacity);
        }
    }

    /**
     * Packs a 0xRRGGBB colour as the 16-bit HSL the models use: 6 bits of hue, 3 of saturation and
     * 7 of lightness.
     */
    static final int rgbToHsl(byte guard, int rgb) {
        double red = (rgb >> 16 & 0xff) / 256.0;
        double green = (rgb >> 8 & 0xff) / 256.0;
        double blue = (rgb & 0xff) / 256.0;
        double min = Math.min(red, Math.min(green, blue));
        double max = Math.max(red, Math.max(green, blue));
        double hue = 0.0;
        double saturation = 0.0;
        double lightness = (min + max) / 2.0;
        // A grey colour, with min equal to max, keeps hue and saturation at 0.
        if (min != max) {
            if (lightness < 0.5)
                saturation = (max - min) / (max + min);
            else
                saturation = (max - min) / (2.0 - max - min);
            if (red == max)
                hue = (green - blue) / (max - min);
            else if (green == max)
                hue = 2.0 + (blue - red) / (max - min);
            else
                hue = 4.0 + (red - green) / (max - min);
        }
        // Hue is in sixths of a turn here, from -1 to 5; dividing by 6 and wrapping negatives puts
        // it in 0 to 1.
        hue /= 6.0;
        if (hue < 0.0)
            hue += 1.0;
        int h = Math.min(255, (int) (hue * 256.0));
        int s = Math.min(255, (int) (saturation * 256.0));
        int l = Math.min(255, (int) (lightness * 256.0));
        // Pure red 0xff0000 has lightness 0.498, so l is 127; saturation 1 gives s 255 and hue 0
        // gives h 0, so the result is 0 + (7 << 7) + 63 = 959.
        return (h >> 2 << 10) + (s >> 5 << 7) + (l >> 1);
    }
}
