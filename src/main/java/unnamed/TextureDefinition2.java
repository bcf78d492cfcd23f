/*
 * Holds a group of SceneEntry nodes with a name, title, size and opacity, together with the bounds
 * of those entries, plus static helpers for a buffer cache, font loading and container items. Each
 * instance query walks the NodeDeque from its last element back to the first and stops at the
 * first entry that accepts the given point. recalculateBounds uses the same walk to rebuild minX,
 * minY, maxDepth and maxHeight. setContainerItem keeps per-container slot arrays of item ids and
 * amounts in SceneryLoader.buffers and grows them as higher slots are set.
 */
package unnamed;

final class TextureDefinition2 extends SceneNode {
    int maxDepth;
    int opacity;
    String title;
    int maxHeight;
    boolean enabled;
    int width;
    NodeDeque nodes;
    int height;
    String name;
    static BufferCache cache;
    int minX;
    int groupId;
    int minY;

    /**
     * Returns true once an entry's covers test passes for the point and that entry has drawn into
     * pixels; returns false when no entry accepts the point.
     */
    final boolean drawPixels(int check, int x, int y, int[] pixels) {
        try {
            if (check != -4255)
                loadTexture(null, false, true, true, -125);
            for (SceneEntry entry = ((SceneEntry) nodes.getLast(-1001)); entry != null; entry = ((SceneEntry) nodes.previousElement((byte) 69))) {
                if (entry.covers(x, y, (byte) -5)) {
                    entry.drawInto((byte) -116, y, x, pixels);
                    return true;
                }
            }
            return false;
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap((runtimeexception),
                    ("kb.B(" + check + ',' + x + ',' + y + ','
                            + (pixels != null ? "{...}" : "null") + ')'));
        }
    }

    /**
     * check is tested only after the last entry is fetched, and a value above -32 returns false
     * with nothing drawn; otherwise the walk uses hasPixel and writePixels.
     */
    final boolean drawPixelsAt(int y, int[] pixels, byte check, int x) {
        try {
            SceneEntry entry = (SceneEntry) nodes.getLast(-1001);
            if (check > -32)
                return false;
            for (; entry != null; entry = ((SceneEntry) nodes.previousElement((byte) 118))) {
                if (entry.hasPixel((byte) -103, x, y)) {
                    entry.writePixels(pixels, (byte) 24, y, x);
                    return true;
                }
            }
            return false;
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap((runtimeexception),
                    ("kb.C(" + y + ',' + (pixels != null ? "{...}" : "null") + ',' + check + ','
                            + x + ')'));
        }
    }

    /**
     * Returns the fontRenderer of the LocationRenderer that GameTypeInfo.load gives for textureId,
     * or null when it gives none; clearCache sets the static cache to null first.
     */
    static final FontRenderer loadTexture(RenderContext3 context, boolean smoothTransparency, boolean gouraudEdges,
            boolean clearCache, int textureId) {
        try {
            if (clearCache)
                cache = null;
            LocationRenderer renderer = (GameTypeInfo.load(textureId, smoothTransparency, context, (byte) -122,
                    gouraudEdges));
            if (renderer == null)
                return null;
            return renderer.fontRenderer;
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception,
                    ("kb.F(" + (context != null ? "{...}" : "null") + ',' + smoothTransparency + ',' + gouraudEdges
                            + ',' + clearCache + ',' + textureId + ')'));
        }
    }

    /**
     * Takes y before x and reports whether any entry's hasPixel test passes; unlike the draw
     * methods it writes no pixels.
     */
    final boolean containsPixel(int y, int x, int check) {
        if (check != 28807) {
            groupId = -13;
        }
        for (SceneEntry entry = (SceneEntry) nodes.getLast(-1001); entry != null; entry = (SceneEntry) nodes.previousElement((byte) 89)) {
            if (entry.hasPixel((byte) -128, x, y))
                return true;
        }
        return false;
    }

    /**
     * Returns false at once unless check is 26160; otherwise the first entry whose hitTest passes
     * for the point and mask writes into pixels.
     */
    final boolean drawPixelsMasked(int check, int[] pixels, int mask, int x, int y) {
        try {
            if (check != 26160)
                return false;
            for (SceneEntry entry = (SceneEntry) nodes.getLast(-1001); entry != null; entry = (SceneEntry) nodes.previousElement((byte) 97)) {
                if (entry.hitTest(-21186, x, y, mask)) {
                    entry.writePixels(pixels, (byte) 31, y, x);
                    return true;
                }
            }
            return false;
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap((runtimeexception),
                    ("kb.I(" + check + ',' + (pixels != null ? "{...}" : "null") + ',' + mask + ','
                            + x + ',' + y + ')'));
        }
    }

    /**
     * Resets the minimums to 12800 and the maximums to 0, then folds every entry in. With no
     * entries the reset values remain; entries with minX 300 and 200 leave minX at 200.
     */
    final void recalculateBounds(byte check) {
        minX = 12800;
        if (check != 67)
            clearCache(107);
        maxDepth = 0;
        maxHeight = 0;
        minY = 12800;
        for (SceneEntry entry = (SceneEntry) nodes.getLast(-1001); entry != null; entry = (SceneEntry) nodes.previousElement((byte) 88)) {
            if (entry.minX < minX)
                minX = entry.minX;
            if (maxDepth < entry.maxDepth)
                maxDepth = entry.maxDepth;
            if (entry.minY < minY)
                minY = entry.minY;
            if (entry.maxHeight > maxHeight)
                maxHeight = entry.maxHeight;
        }

    }

    /**
     * Clears the static cache only for the argument 512.
     */
    public static void clearCache(int i) {
        if (i == 512)
            cache = null;
    }

    /**
     * Example: 12 ^ 10 is 6, since only bits set in exactly one operand survive.
     */
    static long xor(long a, long b) {
        return a ^ b;
    }

    /**
     * Sets one slot of a container's item list and creates the list on first use. Example key:
     * containerId 5 with alternate true gives the int -2147483643, which stays negative as a long.
     */
    static final void setContainerItem(boolean alternate, int check, int containerId, int itemId, int slot,
            int amount) {
        // the flag is or'ed into the int key before it is widened, so it sign-extends
        long l = (containerId | (alternate ? Integer.MIN_VALUE : 0));
        if (check != 0)
            cache = null;
        ItemList itemList = ((ItemList) SceneryLoader.buffers.get(l, 87 + check));
        if (itemList == null) {
            itemList = new ItemList();
            SceneryLoader.buffers.put((check + 55), l, itemList);
        }
        // Growing copies the old pairs and fills every new slot below slot with id -1 and amount
        // 0. Example: length 2 and slot 4 give slots 2 and 3 the values -1/0, and slot 4 then
        // takes the new item.
        if (itemList.itemIds.length <= slot) {
            int[] newIds = new int[slot + 1];
            int[] newAmounts = new int[slot + 1];
            // itemAmounts is indexed up to itemIds.length, so it must be at least that long.
            for (int i = 0; i < itemList.itemIds.length; i++) {
                newIds[i] = itemList.itemIds[i];
                newAmounts[i] = itemList.itemAmounts[i];
            }
            for (int i = itemList.itemIds.length; slot > i; i++) {
                newIds[i] = -1;
                newAmounts[i] = 0;
            }
            itemList.itemIds = newIds;
            itemList.itemAmounts = newAmounts;
        }
        itemList.itemIds[slot] = itemId;
        itemList.itemAmounts[slot] = amount;
    }

    /**
     * Copies the arguments into fields and starts with an empty deque and bounds of 12800 and 0;
     * unusedArg is not stored.
     */
    TextureDefinition2(int groupId, String title, String name, int width, int height, boolean enabled,
            int opacity, int unusedArg) {
        try {
            maxDepth = 0;
            this.opacity = -1;
            maxHeight = 0;
            this.enabled = true;
            this.height = -1;
            minX = 12800;
            minY = 12800;
            this.name = name;
            this.enabled = enabled;
            this.width = width;
            this.groupId = groupId;
            this.title = title;
            this.opacity = opacity;
            this.height = height;
            // An opacity of 255 is stored as 0.
            if (this.opacity == 255)
                this.opacity = 0;
            nodes = new NodeDeque();
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap((runtimeexception),
                    ("kb.<init>(" + groupId + ',' + (title != null ? "{...}" : "null") + ','
                            + (name != null ? "{...}" : "null") + ',' + width + ',' + height + ',' + enabled + ','
                            + opacity + ',' + unusedArg + ')'));
        }
    }

    static {
        // Created with 512 when the class loads; clearCache(512), loadTexture and setContainerItem
        // can set it to null later.
        cache = new BufferCache(512);
    }
}
