/*
 * A pixel source that blends its first two child outputs using the third. Child 2's values act as
 * weights from 0 to 4096, applied per element across ResourceLoader.sizeLimit elements, for both
 * colour and monochrome output. Results come from the inherited caches and are only recomputed
 * when the cache marks an entry as missing or unresolved. The class also hosts unrelated static
 * helpers: character counting, tile occlusion testing, a server-list search, installing the grid
 * that ModeState.drawLine draws into, and splicing a BaseData node into a doubly linked list.
 */
package unnamed;

final class Transformation extends PixelSource {

    // fields
    static ModeProfile[] profiles;
    static int[] bufferCache;
    static ConsoleLine lastLine;
    /** The centred alignment; values() lists it between the start and end alignments. */
    static AlignmentMode secondary = new AlignmentMode();
    /**
     * CENTER is the same object as secondary, not a copy, so the two names are equal by reference.
     */
    static AlignmentMode CENTER = secondary;
    static ModelCache2 outgoingPacket;
    /**
     * Positions of the scripted scene's entities, by id; SpriteEntry steps move them and the session
     * reset (DateFormatter.resetSessionState) drops them.
     */
    static EntityUpdater[] entries;

    // constructor
    public Transformation()
    {
        super(3, false);
    }

    // static method 1
    static final int countChar(boolean countEmpty, String input, char target)
    {
        try
        {
            // Counts exact char matches by scanning every index; a null input throws, and the
            // exception is rethrown wrapped.
            int count = 0;
            if (!countEmpty) containsEntry(46, (byte) -105);
            int len = input.length();
            for (int i = 0; i < len; i++)
            {
                if (target == input.charAt(i))
                {
                    count++;
                }
            }
            return count;
        }
        catch (RuntimeException owo)
        {
            throw ExceptionWrapper.wrap(owo, "qka.A(" + countEmpty + ',' + (input != null ? "{...}" : "null") + ',' + target + ')');
        }
    }

    // static method 2
    public static void clearCaches(int dummy)
    {
        // Drops every static reference this class holds except entries, CENTER and secondary.
        outgoingPacket = null;
        bufferCache = null;
        if (dummy != 2)
        {
            outgoingPacket = null;
        }
        lastLine = null;
        profiles = null;
    }

    // static method 3
    static final boolean checkTileOcclusion(int modeId, int childId, int flags, byte direction, int mode)
    {
        // Returns true only when the occlusion and rendering flags are both on, LoginCounter.count
        // is at least 100, the tile is reported hidden, and CachedRecord.testOcclusion accepts the
        // tile position (modeId and mode shifted by GlFramebuffer.scratchB), the tile size passed
        // twice, and the ground height from landscapes[childId]. Each true result increments
        // WidgetComponent.sharedCounter.
        if (TextAlignment.occlusionEnabled && ClickTarget.rendering)
        {
            if (LoginCounter.count < 100) return false;
            if (!TileOcclusionReader.isTileHidden(mode, modeId, childId, -23199)) return false;
            int localZ = mode << GlFramebuffer.scratchB;
            if (direction != -38) countChar(false, null, '\uffc7');
            if (CachedRecord.testOcclusion(modeId << GlFramebuffer.scratchB, localZ, TileConstants.tileSize, TileConstants.tileSize, (byte) -70, flags, ObjectDefinition6.landscapes[childId].getHeightAt(1, mode, modeId)))
            {
                WidgetComponent.sharedCounter++;
                return true;
            }
            return false;
        }
        return false;
    }

    // static method 4
    static final boolean containsEntry(int playerId, byte filterType)
    {
        // A filterType above -76 returns true at once; otherwise the method walks the whole
        // BaseRegionX.entries list and returns true on the first entry with an allowed status and
        // a populationCount equal to playerId.
        if (filterType > -76)
        {
            return true;
        }
        for (ServerListEntry entry = (ServerListEntry) BaseRegionX.entries.getFirst(-1001); entry != null; entry = (ServerListEntry) BaseRegionX.entries.next((byte) 57))
        {
            if (DiagnosticUtils.isAllowedCode(entry.status, (byte) -56) && entry.populationCount == playerId)
            {
                return true;
            }
        }
        return false;
    }

    // static method 5
    static final void setTargetGrid(int[][] grid, int check)
    {
        try
        {
            // Installs the grid that ModeState.drawLine writes into as rows[row][column]; only the
            // reference is stored, so later writes land in the caller's array.
            SliderLayout.rows = grid;
            if (check != 32137)
            {
                profiles = null;
            }
        }
        catch (RuntimeException oops)
        {
            throw ExceptionWrapper.wrap(oops, "qka.B(" + (grid != null ? "{...}" : "null") + ',' + check + ')');
        }
    }

    // instance method 1
    @Override
    final void readFrom(int icon, ByteBuffer buf, int out)
    {
        try
        {
            // Only property 0 is read here: one unsigned byte, where exactly 1 turns monochrome on
            // and any other value turns it off. Other property ids consume nothing from buf.
            if (icon == 0)
            {
                monochrome = buf.readUnsignedByte(-124) == 1;
            }
            if (out != 1)
            {
                bufferCache = null;
            }
        }
        catch (RuntimeException exc)
        {
            throw ExceptionWrapper.wrap(exc, "qka.D(" + icon + ',' + (buf != null ? "{...}" : "null") + ',' + out + ')');
        }
    }

    // instance method 2
    @Override
    final int[][] getColourOutput(int mask, int index)
    {
        if (mask < 125) lastLine = null;
        // The cache returns a three-plane rgb array; when missing is false it already holds the
        // result and is returned untouched.
        int[][] rgb = spriteCache.getPixels(index, true);
        if (spriteCache.missing)
        {
            int[] alpha = getChildMonochromeOutput((byte)48, index, 2);
            int[][] left = getChildColourOutput(0, -42, index);
            int[][] right = getChildColourOutput(1, 102, index);

            int[] rr = rgb[0];
            int[] gg = rgb[1];
            int[] bb = rgb[2];
            int[] lr = left[0];
            int[] lgx = left[1];
            int[] lbx = left[2];
            int[] rro = right[0];
            int[] rg1 = right[1];
            int[] rbx = right[2];

            for (int i = 0; ResourceLoader.sizeLimit > i; i++)
            {
                int a = alpha[i];
                // a is child 2's weight in 4096ths: 4096 copies child 0, 0 copies child 1, and
                // values in between give a weighted mean per channel. For example, a of 1024 with
                // left 200 and right 100 gives (200*1024 + 100*3072) >> 12 = 125.
                if (a == 4096)
                {
                    rr[i] = lr[i];
                    gg[i] = lgx[i];
                    bb[i] = lbx[i];
                }
                else if (a != 0)
                {
                    int inv = -a + 4096;
                    rr[i] = (lr[i] * a + rro[i] * inv) >> 12;
                    gg[i] = (lgx[i] * a + rg1[i] * inv) >> 12;
                    bb[i] = (rbx[i] * inv + lbx[i] * a) >> 12;
                }
                else
                {
                    rr[i] = rro[i];
                    gg[i] = rg1[i];
                    bb[i] = rbx[i];
                }
            }
        }
        return rgb;
    }

    // instance method 3
    @Override
    final int[] getMonochromeOutput(byte unused, int itemId)
    {
        // This applies the same blend as getColourOutput on a single plane, and fetches the three
        // child outputs only when imageCache.needsResolve is set.
        int[] result = imageCache.getImagePixels(itemId, true);
        if (imageCache.needsResolve)
        {
            int[] m0 = getChildMonochromeOutput((byte)-90, itemId, 0);
            int[] m1 = getChildMonochromeOutput((byte)103, itemId, 1);
            int[] blend = getChildMonochromeOutput((byte)55, itemId, 2);

            for (int i = 0; i < ResourceLoader.sizeLimit; i++)
            {
                int t = blend[i];
                if (t == 4096)
                {
                    result[i] = m0[i];
                }
                else if (t != 0)
                {
                    result[i] = (m0[i] * t + m1[i] * (4096 - t)) >> 12;
                }
                else
                {
                    result[i] = m1[i];
                }
            }
        }
        if (unused != -3)
        {
            lastLine = null;
        }
        return result;
    }

    static {
        outgoingPacket = new ModelCache2(90, -1);
        lastLine = new ConsoleLine();
    }

    // static method 6
    static final void insertBefore(BaseData source, int unused, BaseData target)
    {
        try {
            // A source that is already linked is unlinked first. The target must itself be linked,
            // because its previous node is dereferenced.
            if (source.previous != null) source.unlink(false);

            // The source's own links are set before the neighbours are patched through them, so
            // afterwards the order is old previous, source, target.
            source.previous = target.previous;
            source.next = target;
            source.previous.next = source;
            source.next.previous = source;
            if (unused != 0) outgoingPacket = null;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "qka.I(" + (source != null ? "{...}" : "null") + ',' + unused + ',' + (target != null ? "{...}" : "null") + ')');
        }
    }
}
