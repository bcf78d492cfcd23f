/*
 * Groups server list entries under one name and reports when the group's queue membership has to
 * change; addEntry and removeEntry keep itemCount in step with the entries list. isInRange is a
 * separate static test of tile occlusion over a rectangle.
 */
package unnamed;

/**
 * A group of server list entries sharing one name, shown as one row of the menu; the groups are
 * queued in MapRegionLoader.buffer and kept by name hash in NamedItemTables.namedItems.
 */
final class NamedItem extends SceneNode {
    /** Characters past Latin-1 that text input accepts as well. */
    static char[] extraChars = { '\u20ac', '\u0152', '\u0153', '\u2014', '\u0178' };
    String name;
    Buffer2 entries = new Buffer2();
    /** Entries now in the group. */
    int itemCount;
    /** Entries added since the group was last stored away. */
    int refCount;

    NamedItem(String name) {
        this.name = name;
    }

    /**
     * Puts the entry at the tail of the group. True when the group was empty before, so that it
     * has to be queued.
     */
    final boolean addEntry(ServerListEntry entry, int guard) {
        entries.addLast(entry, guard);
        refCount++;
        itemCount++;
        // True only on the step from 0 to 1, so adding to a group that is already queued returns
        // false.
        return itemCount == 1;
    }

    /**
     * Takes the entry out of the group. A group left empty is taken out of the queue and false is
     * returned; otherwise true, so that the group is queued again.
     */
    final boolean removeEntry(int guard, ServerListEntry entry) {
        // refCount is left as it is here; only itemCount goes down.
        entry.unlink(0);
        itemCount--;
        // Clamping at 0 keeps a removal from an already empty group from driving the count
        // negative.
        if (itemCount <= 0) {
            itemCount = 0;
            unlink(0);
            return false;
        }
        return true;
    }

    /**
     * True when the model exists and every tile of the rectangle minX..maxX by minY..maxY on the
     * level is hidden.
     */
    static final boolean isInRange(int minX, int minY, RenderResult model, int maxX, int maxY, int level, byte guard) {
        if (model == null)
            return false;
        // Stops at the first visible tile; min above max on either axis leaves the loops empty and
        // gives true.
        for (int x = minX; x <= maxX; x++)
            for (int y = minY; y <= maxY; y++)
                if (!TileOcclusionReader.isTileHidden(x, y, level, -23199))
                    return false;
        return true;
    }
}
