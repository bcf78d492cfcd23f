/*
 * Abstract base for a terrain surface built on a grid of corner heights, plus static routines that
 * decode a region packet and queue load requests. The constructor stores the grid and turns the
 * tile size into a power of two and its shift, which interpolateHeight uses to split a fine
 * coordinate into tile index and fraction. Several instance methods come in mutually forwarding
 * pairs so a subclass overrides one name of each. readRegion reads plane, region and 16-byte
 * entries from the connection's buffer, then fills per-chunk id arrays kept in other classes
 * before shifting the region.
 */
package unnamed;

abstract class Landscape {
    Landscape(int sizeX, int sizeY, int size, int[][] heights) {
        try {
            this.sizeX = sizeX;
            this.sizeY = sizeY;
            // tile size is rounded down to a power of two
            int log2 = 0;
            // Example: size 100 halves to 50, 25, 12, 6, 3, 1 in six steps, giving tileSize 64 and
            // shift 6; a size of 1 or less gives tileSize 1 and shift 0.
            while (size > 1) {
                size >>= 1;
                log2++;
            }
            tileSize = 1 << log2;
            shift = log2;
            this.heights = heights;
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(
                    runtimeexception,
                    ("s.<init>(" + sizeX + ',' + sizeY + ',' + size + ',' + (heights != null ? "{...}" : "null") + ')'));
        }
    }

    static final void resetCache(int i) {
        // The cache is cleared first in every case; readRegion then runs only when the argument
        // differs from the expected constant.
        IndexLoader.cache.clear(0);
        if (i != 11974)
            readRegion(122);
    }

    /**
     * ka and applyShading are one operation under two names, as are YA and clearTiles, fa and
     * createRaster, U and buildTileColors: a subclass implements one name of each pair and each
     * name forwards to the other.
     */
    void ka(int x, int y, int z) {
        applyShading(x, y, z);
    }

    void applyShading(int x, int y, int z) {
        ka(x, y, z);
    }

    void YA() {
        clearTiles();
    }

    void clearTiles() {
        YA();
    }

    /**
     * Bilinearly interpolates the height at the given fine coordinates.
     */
    final int interpolateHeight(int xPos, int distNear, int zPos) {
        // heights is indexed [zPos tile][xPos tile]; the ~a < ~b tests mean a > b, so tiles past
        // sizeX-1 or sizeY-1 return 0. The reads at index + 1 need the grid to hold sizeX+1 rows
        // and sizeY+1 columns.
        int distFar = zPos >> shift;
        int shiftAmount = xPos >> shift;
        if (distFar < 0 || shiftAmount < 0 || ~distFar < ~(-1 + sizeX) || ~shiftAmount < ~(-1 + sizeY))
            return 0;
        // A nonzero middle argument only sets the shared lastSetting to 63; it does not affect the
        // result.
        if (distNear != 0)
            lastSetting = 63;
        int fracZ = zPos & tileSize - 1;
        int fracX = xPos & tileSize - 1;
        int invFracZ = -fracZ + tileSize;
        // Example with tileSize 128 and zPos 192: tile 1, fracZ 64, so corner heights 100 and 200
        // blend to (100*64 + 64*200) >> 7 = 150.
        int heightNear = (heights[distFar][shiftAmount] * invFracZ + fracZ * heights[distFar + 1][shiftAmount]) >> shift;
        int heightFar = ((heights[distFar][shiftAmount + 1] * invFracZ + fracZ * heights[1 + distFar][shiftAmount + 1])
                >> shift);
        // The two z-blended heights are then blended along x with the same weighting, giving the
        // final bilinear result.
        return (-fracX + tileSize) * heightNear + fracX * heightFar >> shift;
    }

    abstract void applyPalette(AnimationSequence sequence, int[] values);

    RasterBase fa(int x, int y, RasterBase raster) {
        return createRaster(x, y, raster);
    }

    RasterBase createRaster(int x, int y, RasterBase raster) {
        return fa(x, y, raster);
    }

    abstract void markWater(int x, int y, int z, boolean[][] mask, boolean flag, int size);

    abstract boolean isVisible(RasterBase raster, int x, int y, int width, int height, boolean flag);

    abstract void wa(RasterBase raster, int x, int y, int width, int height, boolean flag);

    abstract void CA(RasterBase raster, int x, int y, int width, int height, boolean flag);

    void U(int x, int y, int[] xs, int[] ys, int[] zs, int[] colorsA, int[] colorsB,
            int[] colorsC, int[] textures, int[] scales, int baseColor, int baseTexture, int baseScale, boolean blend) {
        buildTileColors(x, y, xs, ys, zs, colorsA, colorsB, colorsC, textures, scales, baseColor, baseTexture, baseScale, blend);
    }

    void buildTileColors(int x, int y, int[] xs, int[] ys, int[] zs, int[] colorsA, int[] colorsB,
            int[] colorsC, int[] textures, int[] scales, int baseColor, int baseTexture, int baseScale, boolean blend) {
        U(x, y, xs, ys, zs, colorsA, colorsB, colorsC, textures, scales, baseColor, baseTexture, baseScale, blend);
    }

    abstract void buildTileData(int x, int y, int[] xs, int[] ys, int[] zs, int[] colorsA, int[] colorsB,
            int[] colorsC, int[] overlayColorsA, int[] overlayColorsB, int[] overlayColorsC, int[] textures, int[] scales,
            int baseColor, int baseTexture, int baseScale, boolean blend);

    abstract void markBlocked(int x, int y, int z, boolean[][] mask, boolean flag, int size, int radius);

    abstract void markVisible(int x, int y, int z, int minX, int minY, int maxX, int maxY,
            boolean[][] visible);

    abstract void applyOffset(int x, int y);

    static final void readRegion(int mode) {
        SceneObject2.updateCounter = 0;
        PacketDecoder packet = ClientConnection.connection.inBuffer;
        // Fields must be read in this order because each read advances the shared position: flag
        // byte, then plane byte, then two shorts.
        boolean flag = packet.readUnsignedByteA((byte) -106) == 1;
        // Note that this call passes a limit other than 4096, so it also sets lastSetting to 101.
        if (mode >= 0)
            ensureLoaded(43, false, -55, 91);
        int plane = packet.readUnsignedByte(-41);
        int regionX = packet.readUnsignedLEShortA(true);
        int regionY = packet.readUnsignedShortA((byte) 107);
        ChunkParser.checkModeChange(-1);
        ArchiveHolder.setRegion(plane, -19805);
        // Each entry is four ints, 16 bytes, so the count is the remaining packet bytes over 16:
        // size 70 at position 6 gives 4.
        int entryCount = ((ClientConnection.connection.currentIncomingPacketSize - packet.position) / 16);
        ShadowMapBuilder.entries = new int[entryCount][4];
        for (int i = 0; entryCount > i; i++) {
            for (int j = 0; j < 4; j++)
                ShadowMapBuilder.entries[i][j] = packet.readInt(0);
        }
        DiagnosticUtils.byteArrays = new byte[entryCount][];
        SoundSynthesizer.undergroundLocationFileIds = new int[entryCount];
        ItemTable.mapFileIds = new int[entryCount];
        FloorData.floorValues = null;
        ChunkParser.regionIds = new int[entryCount];
        SceneEntity3.locationFileIds = new int[entryCount];
        ClanMemberUpdate.landData = new byte[entryCount][];
        RegionData.undergroundChunkData = new byte[entryCount][];
        Bounds2.regionData = (byte[][]) null;
        Archive.undergroundMapFileIds = new int[entryCount];
        CanvasLayout.byteArrays = new byte[entryCount][];
        int index = 0;
        // The chunk loops write one slot per chunk into arrays sized by entryCount, so the packet
        // must carry one entry per chunk in range. Example: baseMode 104 gives a reach of 6, so
        // regionX 400 spans chunk columns 394/8=49 to 406/8=50.
        for (int chunkX = (-(AsyncArchiveLoader.baseMode >> 4) + regionX) / 8; ((AsyncArchiveLoader.baseMode
                >> 4) + regionX) / 8 >= chunkX; chunkX++) {
            for (int chunkY = (regionY - (MapHeight.height >> 4)) / 8; (regionY + (MapHeight
                    .height >> 4)) / 8 >= chunkY; chunkY++) {
                // Region id packs chunkX in the high byte: chunk (49, 50) gives 12544 + 50 =
                // 12594; slots fill column by column, chunkY varying fastest.
                ChunkParser.regionIds[index] = (((chunkX << 8)) + chunkY);
                ItemTable.mapFileIds[index] = (ModelAnimation.archive.getFileId(
                        ("m" + chunkX + "_" + chunkY), (byte) -122));
                SceneEntity3.locationFileIds[index] = (ModelAnimation.archive.getFileId(
                        ("l" + chunkX + "_" + chunkY), (byte) -73));
                Archive.undergroundMapFileIds[index] = (ModelAnimation.archive.getFileId(
                        ("um" + chunkX + "_" + chunkY), (byte) -102));
                SoundSynthesizer.undergroundLocationFileIds[index] = (ModelAnimation.archive.getFileId(("ul" + chunkX + "_"
                        + chunkY), (byte) -122));
                index++;
            }
        }
        MapRegionLoader.templated = false;
        ObjectDefinition4.shiftRegion(false, regionX, 12, flag, regionY);
    }

    /**
     * Starts video archiveId unless it is playing: with the video library at hand it is queued with
     * the subtitle track of the client's language; without, its end is reported at once.
     */
    static final void ensureLoaded(int archiveId, boolean isBuilding, int searchHash, int limit) {
        // A request already stored for this id makes the call a no-op apart from the lastSetting
        // check, so repeated calls never queue twice.
        if (requests.get(archiveId, -105) == null) {
            if (DateWidget.initialized) {
                SceneLoadRequest request = new SceneLoadRequest(archiveId,
                        new PathVisited(4096, OpcodeTable.archive, archiveId),
                        searchHash, isBuilding);
                request.task
                        .setKateTrack((byte) -118, LocaleState.locales[LanguageState.language]);
                // The request is keyed by archiveId, matching the lookup above.
                requests.put(32, archiveId, request);
            } else
                RenderTarget.sendOrStartCommand(-126, archiveId, isBuilding);
        }
        if (limit != 4096)
            lastSetting = 101;
    }

    final int getHeightAt(int check, int x, int y) {
        // Any check value other than 1 returns 106 without reading the grid; otherwise the index
        // pair is used unchecked.
        if (check != 1)
            return 106;
        return heights[x][y];
    }

    int[][] heights;
    int sizeY;
    /**
     * Always 1 << shift, so tileSize - 1 masks a fine coordinate down to its offset within a tile.
     */
    int tileSize;
    int shift;
    static int lastSetting = 0;

    int sizeX;
    /** The videos started, by id: the table that the video pump and pass walk. */
    static BufferCache requests = Selection.selections;
}
