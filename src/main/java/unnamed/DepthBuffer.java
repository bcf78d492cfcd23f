/*
 * Serves as an IndexedSource over one archive: getEntry always gives the default priority, and
 * getValue reports load progress from 0 to 100, returning 100 as soon as the archive says it is
 * fully loaded. The static clearDepth does not touch the archive; it removes both wall models from
 * one tile of TextureSet.tiles.
 */
package unnamed;

/**
 * Library source that reports how far a whole archive has loaded. The statics hold the software
 * depth buffer and a few timers.
 */
final class DepthBuffer implements IndexedSource {
    private Archive archive;
    static int[] depths;
    static int depthValue;
    static int[] idBuffer = new int[1];
    static long retryDeadline;
    static long timestamp;

    DepthBuffer(Archive archive) {
        this.archive = archive;
    }

    @Override
    public final PriorityLevel getEntry(int guard) {
        return PriorityLevel.defaultLevel;
    }

    /** 100 once every group of the archive is in, otherwise the percentage loaded. */
    @Override
    public final int getValue(int guard) {
        if (this.archive.isFullyLoaded(-1))
            return 100;
        return this.archive.getPercentLoaded(-1);
    }

    /** Unlinks both wall models of the tile and drops them. */
    static final void clearDepth(int level, int x, int y) {
        MinimapIcon tile = TextureSet.tiles[level][x][y];
        // Tiles with no entry are skipped. Unlinking has to come before the fields are nulled,
        // because unlinkEntity is handed the models those fields hold.
        if (tile != null) {
            TileGrid.unlinkEntity(tile.model);
            TileGrid.unlinkEntity(tile.model2);
            tile.model = null;
            tile.model2 = null;
        }
    }
}
