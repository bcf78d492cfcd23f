package unnamed;

/**
 * Camera-style placement record; scale starts at 128 and baseScale defaults to 128.
 */
final class ViewPosition {
    static ModelCache2 sendGameBarSettings = new ModelCache2(18, 3);

    int offsetX;
    int scale;
    static FontRenderer fontRenderer;
    static int sharedCounter = 0;
    int x;
    int z;
    int offsetY;
    static client client;
    int baseScale = 128;

    public static void reset(byte check) {
        if(check != 1) shiftTileLevels(-125, -88);

        sendGameBarSettings = null;
        fontRenderer = null;
        client = null;
    }

    /**
     * Returns a new instance holding the same six fields, so later changes to either one do not
     * affect the other.
     */
    final ViewPosition copy(byte check) {
        if (check > -98) {
            copy((byte) -100);
        }

        return new ViewPosition(this.x, this.scale, this.baseScale, this.offsetY, this.offsetX, this.z);
    }

    /**
     * Drops the tile column at (tileX, tileZ) one level: levels 1..3 move to 0..2, level 3 is
     * cleared, and the old level-0 tile is kept as next of the new bottom tile.
     */
    static final void shiftTileLevels(int tileX, int tileZ) {
        MinimapIcon bottomTile = TextureSet.tiles[0][tileX][tileZ];

        int level;
        for(level = 0; level < 3; ++level) {
            MinimapIcon tile = TextureSet.tiles[level][tileX][tileZ] = TextureSet.tiles[level + 1][tileX][tileZ];
            if (tile != null) {
                for (PoolNode node = tile.poolNode; node != null; node = node.next) {
                    TerrainEntity object = node.entity;
                    // Only objects whose origin is this exact tile move down a plane; objects
                    // spanning in from another tile are moved with their own origin tile.
                    if (object.minX == tileX && object.minY == tileZ) {
                        --object.plane;
                    }
                }

                if (tile.movement != null) {
                    --tile.movement.plane;
                }

                if (tile.sceneObject != null) {
                    --tile.sceneObject.plane;
                }

                if (tile.movement2 != null) {
                    --tile.movement2.plane;
                }

                if (tile.model != null) {
                    --tile.model.plane;
                }

                if (tile.model2 != null) {
                    --tile.model2.plane;
                }
            }
        }

        // An empty level 1 leaves no tile to hold the old bottom, so a fresh one is made with
        // extraLayers 1.
        if (TextureSet.tiles[0][tileX][tileZ] == null) {
            TextureSet.tiles[0][tileX][tileZ] = new MinimapIcon(0);
            TextureSet.tiles[0][tileX][tileZ].extraLayers = 1;
        }

        TextureSet.tiles[0][tileX][tileZ].next = bottomTile;
        TextureSet.tiles[3][tileX][tileZ] = null;
    }

    ViewPosition(int x) {
        this.scale = 128;
        this.x = x;
    }

    private ViewPosition(int x, int scale, int baseScale, int offsetY, int offsetX, int z) {
        this.scale = 128;
        this.offsetX = offsetX;
        this.x = x;
        this.baseScale = baseScale;
        this.z = z;
        this.scale = scale;
        this.offsetY = offsetY;
    }

    /**
     * Copies every field from other. A null other or any other runtime failure is rethrown wrapped
     * with an argument summary.
     */
    final void copyFrom(boolean makeCopy, ViewPosition other) {
        try {
            this.baseScale = other.baseScale;
            this.offsetY = other.offsetY;
            this.offsetX = other.offsetX;
            if (makeCopy) {
                this.copy((byte) 62);
            }

            this.x = other.x;
            this.scale = other.scale;
            this.z = other.z;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "fea.D(" + makeCopy + ',' + (other != null?"{...}":"null") + ')');
        }
    }
}
