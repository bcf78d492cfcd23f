/*
 * Builds a six-colour raster handle for a GL context and exposes static tile and resource helpers.
 * createRasterHandle builds the handle from the six colours on first success and returns the
 * cached one afterwards. getTile creates missing tile slots on demand, and requestResource
 * forwards searches only above a fixed level.
 */
package unnamed;

final class ModelBuilder extends TriangleRasterizer
{
	private int colorA;
    private GlRenderContext gl;
    private RasterHandle rasterHandle;
    private int colorC;
    private int colorF;
    private int colorB;
    private int colorE;
    static NodeDeque nodeCache = new NodeDeque();
    static int[] intBuffer = new int[1];
    private int colorD;
    static float floatA;
    static int counter = 0;
    static float floatB;

    static
    {
        new TextNode("", 73);
    }

    /**
     * Returns the cached handle, or builds it; if any colour is unsupported, null is returned and
     * nothing is cached, so a later call tries again.
     */
    @Override
    final RasterHandle createRasterHandle(byte b)
    {
        if (rasterHandle == null)
        {
            RasterSource rasterSource = gl.owner;
            // Colours go into the shared index array in A to F order, positions 0 to 5, so the
            // shared arrays describe whichever handle was built last.
            OverlayRenderer.indices[5] = colorF;
            OverlayRenderer.indices[1] = colorB;
            OverlayRenderer.indices[3] = colorD;
            OverlayRenderer.indices[0] = colorA;
            OverlayRenderer.indices[2] = colorC;
            OverlayRenderer.indices[4] = colorE;
            int alpha = 0;
            int size = 0;
            for (int index = 0; index < 6; index++)
            {
                // A single unsupported colour aborts the whole build before any offsets are
                // computed.
                if (!rasterSource.isSupported(OverlayRenderer.indices[index], 117))
                    return null;
                MaterialSettings settings = rasterSource.getSlot(OverlayRenderer.indices[index], 26769);
                // The edge size is the largest slot size: 128 if any slot is not fixed-size, else
                // 64; any slot with a positive glow level enables alpha.
                int slotSize = settings.fixedSize ? 64 : 128;
                if (size < slotSize)
                    size = slotSize;
                if (settings.glowLevel > 0)
                    alpha = 1;
            }
            // All six offset sets use that common size, so every entry in the shared pool has
            // matching dimensions.
            for (int index = 0; index < 6; index++)
                GLContextFactory.bufferPool[index] = rasterSource.computeOffsets(1.0F, size, OverlayRenderer.indices[index], false, size, 1667);
            rasterHandle = new RasterHandle(gl, 6407, size, alpha != 0, GLContextFactory.bufferPool);
        }
        return rasterHandle;
    }

    /**
     * Both static buffers are released only when b is -82 or less.
     */
    public static void clearStatic(byte b) {
        if(b <= -82) {
            nodeCache = null;
            intBuffer = null;
        }
    }

    /**
     * Returns the tile at level, x, y, first asking ObjectDefinition5.fillLevelTiles to fill an
     * empty slot, then returning whatever that slot holds.
     */
    static final MinimapIcon getTile(int level, int x, int y)
    {
        if (TextureSet.tiles[level][x][y] == null)
        {
            // No tile is created here when the ground tile has a linked tile and the level is at the top
            if ((TextureSet.tiles[0][x][y] != null && TextureSet.tiles[0][x][y].next != null) && level >= ConnectionException.pendingCount - 1)
            {
                return null;
            }

            ObjectDefinition5.fillLevelTiles(level, x, y);
        }

        return TextureSet.tiles[level][x][y];
    }

    /**
     * Searches only when level is above 19; lower levels return without doing anything.
     */
    static final void requestResource(boolean loadDefault, String key, String methodName, int id, int level) {
        try {
            if (level > 19)
                ResourceCache5.searchItems(methodName, loadDefault, id, key, -1, (byte) -58, true);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "fk.B(" + loadDefault + ',' + (key != null ? "{...}" : "null") + ',' + (methodName != null ? "{...}" : "null") + ',' + id + ',' + level + ')');
        }
    }

    /**
     * Only stores the context and colours; no GL work happens until createRasterHandle is called.
     */
    ModelBuilder(GlRenderContext gl, int colorA, int colorB, int colorC, int colorD, int colorE, int colorF)
    {
        try
        {
            this.colorB = colorB;
            this.gl = gl;
            this.colorE = colorE;
            this.colorD = colorD;
            this.colorF = colorF;
            this.colorC = colorC;
            this.colorA = colorA;
        }
        catch (RuntimeException e)
        {
            throw ExceptionWrapper.wrap(e, "fk.<init>(" + (gl != null ? "{...}" : "null") + ',' + colorA + ',' + colorB + ',' + colorC + ',' + colorD + ',' + colorE + ',' + colorF + ')');
        }
    }
}
