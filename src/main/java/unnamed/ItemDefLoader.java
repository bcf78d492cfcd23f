/*
 * Loads item definitions and item icons on demand. A definition is read as file id & 0xff of the
 * group that DefinitionCache.shiftRight8 gives, then decoded and cached. An icon is cached under a
 * packed long key; on a miss, getIcon queues a request, and draw later renders that icon and
 * stores it. Each cache and the archive are locked on their own object for every access, and
 * applyState flushes both caches when the members flag changes.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Loader of the item definitions. The statics hold the y of the loaded map region's base tile and
 * read whole files.
 */
final class ItemDefLoader {
    private BitOps gameType;
    private int revision;
    private boolean members;
    private ResourceCache7 textures;
    private Archive archive;
    Archive modelArchive;
    static int baseRegionY;
    static boolean debug;
    /** The number of item ids: 256 per group of the archive, the last group counted by its files. */
    int count;
    private ObjectCache2 definitionCache = new ObjectCache2(64);
    private ObjectCache2 iconCache = new ObjectCache2(100);

    ItemDefLoader(BitOps gameType, int revision, boolean members, ResourceCache7 textures, Archive archive, Archive modelArchive) {
        this.gameType = gameType;
        this.revision = revision;
        this.members = members;
        this.textures = textures;
        this.archive = archive;
        this.modelArchive = modelArchive;
        // Without an archive, count stays 0.
        if (archive != null) {
            // If getGroupCount gives 40 and the last group holds 100 files, count is 39 * 256 +
            // 100 = 10084.
            int lastGroup = archive.getGroupCount(-2) - 1;
            count = lastGroup * 256 + archive.getFileCount((byte) -92, lastGroup);
        }
    }

    /**
     * The definition of an item, decoded from its file on first use and cached. An id with no file
     * still gets a default definition, cached like the others.
     */
    final ComponentDefinition loadItemDefinition(int guard, int id) {
        ComponentDefinition definition;
        synchronized (definitionCache) {
            // The cache lock is released before the archive read, so two threads missing the same
            // id may both decode it and both store it.
            definition = (ComponentDefinition) definitionCache.take(id, true);
        }
        if (definition != null) return definition;
        byte[] data;
        synchronized (archive) {
            // id & 0xff picks the file within the group, with 256 ids to a group, as count
            // assumes.
            data = archive.getFile(id & 0xff, DefinitionCache.shiftRight8(true, id), -23812);
        }
        definition = new ComponentDefinition();
        definition.id = id;
        definition.loader = this;
        if (data != null) definition.decode(new ByteBuffer(data), guard);
        // postDecode runs whether or not a file was found, so a default definition is finished the
        // same way as a decoded one.
        definition.postDecode(guard);
        synchronized (definitionCache) {
            definitionCache.store((byte) 103, definition, id);
        }
        return definition;
    }

    /** Expires entries older than age from every cache. */
    final void clear(int age, byte guard) {
        synchronized (definitionCache) {
            definitionCache.expireEntries(age, (byte) 127);
        }
        synchronized (iconCache) {
            iconCache.expireEntries(age, (byte) 127);
        }
    }

    /** A no-op when the members flag is unchanged; else every cache is flushed. */
    final void applyState(boolean members, int guard) {
        if (this.members == members) return;
        this.members = members;
        synchronized (definitionCache) {
            definitionCache.clear((byte) 81);
        }
        synchronized (iconCache) {
            iconCache.clear((byte) 64);
        }
    }

    /**
     * Packs an icon request into one long: the low 16 bits of id, the amount in bits 16 to 47,
     * outline in bits 48 and 49, stack mode in bits 50 and 51, and bit 52 when shadow's low 24
     * bits are nonzero. Only that one bit of shadow enters the key. Example: id 995, amount 1000
     * and stack mode 1 give 995 | 1000 << 16 | 1 << 50.
     */
    private static long iconKey(int id, int amount, int stackMode, int outline, int shadow) {
        return (id & 0xffffL) | (amount & 0xffffffffL) << 16 | (long) (outline & 3) << 48
                | (long) (stackMode & 3) << 50 | ((shadow & 0xffffff) != 0 ? 1L << 52 : 0L);
    }

    /**
     * The icon of an item, or null while it is not drawn yet: a missing icon is queued on
     * ResourceQueue.nodeDeque for the drawing pass (draw). Icons worn with the player's
     * appearance are not cached, so they are drawn again for each request.
     */
    final GraphicsBase getIcon(int amount, int id, int stackMode, int guard, ModelBuilder2 appearance, int shadow,
            int outline, RenderContext3 renderer) {
        if (appearance == null) {
            GraphicsBase icon;
            synchronized (iconCache) {
                icon = (GraphicsBase) iconCache.take(iconKey(id, amount, stackMode, outline, shadow), true);
            }
            if (icon != null) return icon;
        }
        // The request reuses PendingEntry's fields: pieceId holds the item id, startX the amount,
        // startY the stack mode, group the shadow and level the outline.
        PendingEntry entry = new PendingEntry();
        entry.pieceId = id;
        entry.startX = amount;
        entry.startY = stackMode;
        entry.group = shadow;
        entry.level = outline;
        entry.hasAppearance = appearance != null;
        ResourceQueue.nodeDeque.addLast(entry, (byte) -30);
        // Every miss returns null, so the caller has to ask again after draw has run.
        return null;
    }

    /** Draws the icon that getIcon queued on display and caches it for getIcon. */
    final void draw(boolean flag, int id, int amount, int stackMode, FontRenderer font, int shadow, boolean flag2,
            ModelBuilder2 appearance, RenderContext3 display, int guard, RenderContext3 renderer, int outline) {
        GraphicsBase icon = loadItemDefinition(0, id).renderIcon(display, renderer, font, appearance, amount, stackMode,
                outline, shadow);
        // renderIcon may give null; then nothing is cached, and the next getIcon queues the
        // request again.
        if (icon == null || appearance != null) return;
        synchronized (iconCache) {
            iconCache.store((byte) 103, icon, iconKey(id, amount, stackMode, outline, shadow));
        }
    }

    /** Reads the first size bytes of file into data. */
    static final void readFileFully(int guard, int size, File file, byte[] data) throws IOException {
        // readFully throws EOFException when the file is shorter than size, and the finally block
        // closes the stream on that path too.
        DataInputStream input = new DataInputStream(new FileInputStream(file));
        try {
            input.readFully(data, 0, size);
        } finally {
            input.close();
        }
    }
}
