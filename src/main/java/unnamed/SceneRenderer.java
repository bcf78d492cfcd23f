/*
 * Builds and draws a flat, top-down map of a tile area from an "area" file. loadArea decodes tile
 * records into per-tile arrays for the ground level and into queues of ModelData5, one queue per
 * 64-tile chunk, for up to three upper levels. It then blurs underlay colours into packed RGB and
 * collects map-function markers into the entities deque. drawScene paints tile colours and wall
 * lines, then map-scene sprites, then each upper level, all through the same 16.16 fixed-point
 * tile-to-pixel mapping; collectRenderables projects the collected markers with that mapping. init
 * must run before allocateTileArrays, which must run before computeVarColors and loadArea, and
 * currentLoad and the view bounds must be set before anything is drawn.
 */
package unnamed;

class SceneRenderer {

    /**
     * Passed to getImpostor for object definitions that have recolorIndices, so a transformed
     * definition can supply the map function id.
     */
    static VarStore locationDef;

    /**
     * Looked up by an object's mapSceneId in drawLocationSprites to get the entry that produces
     * its sprite.
     */
    static TextureLoader3 loadingIcon;

    static TextureDefinition2 defaultData;

    /**
     * Source of ObjectDefinition by id for every object on the map, both for the wall lines and
     * for the marker collection.
     */
    static ResourceCache5 objectLoader;

    /**
     * Holds the TextureDefinition2 entries decoded by init, keyed by their groupId; getEntity,
     * setActiveTexture and both hit-test methods read it.
     */
    private static BufferCache entityCache = new BufferCache(16);

    /**
     * The selected area: its name picks the area file, its height (when not -1) is the background
     * colour, and its drawPixelsMasked maps groundIds positions.
     */
    static TextureDefinition2 currentLoad;

    /**
     * Archive read for the "details" group in init and for the "area" file in loadArea.
     */
    static Archive config;

    /**
     * Floor definitions by id; archiveId is used as the floor count, which sizes floorColors.
     */
    private static ResourceLoader sceneGraph;

    /**
     * Underlay definitions whose hueOffset, saturation, luminance and chroma are summed by
     * blurTileColors.
     */
    private static TextureDefinitionLoader renderable;

    static byte[][][] tiles;

    /**
     * Parallel key/value arrays: each key packs fields in bits 0-13, 14-27 and 28-29, and each
     * value is a map function id for a LocationState.
     */
    static IntArrayPair groundIds;

    /**
     * The cast truncates a value in [0, 17), so the offset lies in -8..8.
     */
    static int randomOffsetY;

    static float viewDistanceY;

    /**
     * Half the view distance in tiles, the size of the shape masks in tileFlags.
     */
    static int shadowLevel;

    /**
     * The cast truncates a value in [0, 11), so the offset lies in -5..5.
     */
    static int randomOffsetX = (int) (Math.random() * 11.0) - 5;

    // single-element buffers used to draw a tile that holds exactly one object
    private static short[] singleObjectIds;

    /**
     * Refilled for each tile just before drawLocation or drawLocationSprites, which use it within
     * the call.
     */
    private static byte[] singleObjectShapes;

    /**
     * Handed unchanged to TileShapeRenderer.drawRegion together with shadowLevel when an overlay
     * shape is drawn.
     */
    static byte[][][] tileFlags;

    /**
     * Markers pushed with addFirst by collectSceneObjects and collectAreaEntities; each
     * LocationState keeps a camera-relative tile x in priority and tile y in lastSeen.
     */
    static NodeDeque entities;

    static float viewDistanceX;

    /**
     * The four screen bounds come from setViewBounds; rows grow upward from screenBottom, so a
     * larger tile y gives a smaller pixel y.
     */
    static int screenLeft;

    static int screenBottom;

    /**
     * The four tile bounds are camera-relative, so they index the tile arrays directly.
     */
    static int maxTileY;

    /**
     * Per-tile overlay shape byte: the low 6 bits pick the shape and bits 6-7 the rotation, as
     * drawLocation reads them.
     */
    private static byte[] groundShapes;

    /**
     * Objects of tiles holding more than one object, stored as ShortByteData under the key x << 16
     * | y, with raw ids.
     */
    private static BufferCache entityCount;

    static int minTileY;

    static int screenRight;

    /**
     * Packed colour for each overlay id; an overlay id is also the slot number, so 0 means no
     * overlay.
     */
    private static int[] floorColors;

    static int screenTop;

    /**
     * Indexed [level - 1][chunkX][chunkY] with 64-tile chunks counted from the camera's chunk;
     * each queue holds one ModelData5 per upper-level tile record.
     */
    private static LinkedQueue[][][] levelTileModels;

    static int minTileX;

    /**
     * Row stride of every flat tile array: a tile's index is x + y * tileRows, so it is the extent
     * along x.
     */
    static int tileRows;

    /**
     * Per-tile object marker: 0 means none, 0xffff means several held in entityCount, any other
     * value is the single object id plus 1.
     */
    private static short[] groundVertices;

    /**
     * Tile origin of the loaded window: area coordinates have it subtracted, and cameraX >> 6 is
     * the chunk that becomes chunk index 0.
     */
    static int cameraX;

    /**
     * Low 16 bits of each tile's blurred RGB; tileColorHigh holds bits 16-23.
     */
    private static short[] tileColorLow;

    static int tileCols;

    static int maxTileX;

    /**
     * Op byte of a tile's single object: the low 6 bits are the object type and bits 6-7 the
     * rotation.
     */
    private static byte[] objectShapes;

    private static byte[] tileColorHigh;

    /**
     * Overlay id per tile, used as an index into floorColors; 0 means no overlay.
     */
    private static byte[] groundTextures;

    /**
     * Underlay id per tile, read only by the blur; ids are stored plus 1, so 0 means no underlay.
     */
    private static byte[] underlayIds;

    static int cameraY;

    static {
        randomOffsetY = (int) (Math.random() * 17.0) - 8;
        singleObjectIds = new short[1];
        singleObjectShapes = new byte[1];
        entities = new NodeDeque();
    }

    /**
     * Returns whatever entityCache holds under the given groupId key, as stored by init.
     */
    static final TextureDefinition2 getEntity(int id) {
        return (TextureDefinition2) entityCache.get(id, -94);
    }

    /**
     * Subtracts the camera origin so the tile bounds share the camera-relative space of the tile
     * arrays; for example cameraX 3200 and startX 3210 give minTileX 10. The argument order mixes
     * the axes: start x, end y, end x, start y.
     */
    static final void setViewBounds(int startX, int endY, int endX, int startY, int left, int top, int right,
            int bottom) {
        minTileX = startX - cameraX;
        maxTileY = endY - cameraY;
        maxTileX = endX - cameraX;
        minTileY = startY - cameraY;
        screenLeft = left;
        screenTop = top;
        screenRight = right;
        screenBottom = bottom;
    }

    /**
     * Walks the ground-level tiles, then the three upper levels, and pushes one LocationState for
     * each object whose map function id is not -1. An impostor's id replaces the object's own id
     * when the definition has recolorIndices and getImpostor returns non-null.
     */
    private static final void collectSceneObjects() {
        for (int x = 0; x < tileRows; x++) {
            for (int y = 0; y < tileCols; y++) {
                // Masking turns the short into 0..65535, so the 0xffff marker compares as a
                // positive value.
                int objectId = groundVertices[x + y * tileRows] & '\uffff';
                if (objectId != 0) {
                    if (objectId == '\uffff') {
                        // Same x << 16 | y key that decodeTile used when it stored the tile's
                        // objects.
                        ShortByteData data = (ShortByteData) entityCount.get(x << 16 | y, 51);
                        if (data != null) {
                            for (int index = 0; index < data.ids.length; index++) {
                                // Cached ids are stored raw, unlike the single-object slot, so no
                                // 1 is subtracted here.
                                ObjectDefinition definition = objectLoader.getObjectDefinition(data.ids[index] & '\uffff', 0);
                                int mapFunctionId = definition.mapFunctionId;
                                if (definition.recolorIndices != null) {
                                    ObjectDefinition transformed = definition.getImpostor((byte) -127, locationDef);
                                    if (transformed != null) {
                                        mapFunctionId = transformed.mapFunctionId;
                                    }
                                }

                                if (mapFunctionId != -1) {
                                    LocationState state = new LocationState(mapFunctionId);
                                    state.priority = x;
                                    state.lastSeen = y;
                                    entities.addFirst((byte) -92, state);
                                }
                            }
                        }
                    } else {
                        // The single-object slot stores id + 1 so that 0 can mean an empty tile.
                        ObjectDefinition definition = objectLoader.getObjectDefinition(objectId - 1, 0);
                        int mapFunctionId = definition.mapFunctionId;
                        if (definition.recolorIndices != null) {
                            ObjectDefinition transformed = definition.getImpostor((byte) -121, locationDef);
                            if (transformed != null) {
                                mapFunctionId = transformed.mapFunctionId;
                            }
                        }

                        if (mapFunctionId != -1) {
                            LocationState state = new LocationState(mapFunctionId);
                            state.priority = x;
                            state.lastSeen = y;
                            entities.addFirst((byte) 85, state);
                        }
                    }
                }
            }
        }

        // Upper levels carry chunk-local positions, so each one is rebuilt as a camera-relative
        // tile before the marker is stored.
        for (int level = 0; level < 3; level++) {
            for (int chunkX = 0; chunkX < levelTileModels[0].length; chunkX++) {
                for (int chunkY = 0; chunkY < levelTileModels[0][0].length; chunkY++) {
                    LinkedQueue queue = levelTileModels[level][chunkX][chunkY];
                    if (queue != null) {
                        for (ModelData5 modelData = (ModelData5) queue.getFirst(0); modelData != null; modelData = (ModelData5) queue.getNext(0)) {
                            if (modelData.objectIds != null) {
                                for (int index = 0; index < modelData.objectIds.length; index++) {
                                    ObjectDefinition definition = objectLoader.getObjectDefinition(modelData.objectIds[index] & '\uffff', 0);
                                    int mapFunctionId = definition.mapFunctionId;
                                    if (definition.recolorIndices != null) {
                                        ObjectDefinition transformed = definition.getImpostor((byte) -115, locationDef);
                                        if (transformed != null) {
                                            mapFunctionId = transformed.mapFunctionId;
                                        }
                                    }

                                    if (mapFunctionId != -1) {
                                        LocationState state = new LocationState(mapFunctionId);
                                        // The absolute chunk is the chunk index plus cameraX >> 6;
                                        // for cameraX 3200, chunkX 2 and localX 5 this gives (2 +
                                        // 50) * 64 + 5 - 3200 = 133.
                                        state.priority = (chunkX + (cameraX >> 6)) * 64 + modelData.localX - cameraX;
                                        state.lastSeen = (chunkY + (cameraY >> 6)) * 64 + modelData.localY - cameraY;
                                        entities.addFirst((byte) 70, state);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Fills the pixel rectangle of one tile with its underlay colour or its overlay shape, then
     * draws line walls for object types 0, 2, 3 and 9. Objects of other types, and objects with a
     * map scene sprite, are left to drawLocationSprites. With opaque false, a tile that has no
     * colour and no overlay paints nothing, so a lower level shows through.
     */
    private static final void drawLocation(RenderContext3 renderer, int x, int y, int width, int height, int color, int overlay, int shape, short[] ids, byte[] ops, boolean opaque) {
        if (opaque || color != 0 || overlay > 0) {
            // Without an overlay the whole rectangle takes the underlay colour.
            if (overlay == 0) {
                renderer.setViewport(x, y, width, height, color, 0);
            } else {
                // A shape other than 0 is drawn by drawRegion only when the tile is at least 2
                // pixels each way; otherwise the tile is filled flat with the overlay colour.
                int overlayShape = shape & 63;
                if (overlayShape != 0 && width > 1 && height > 1) {
                    // Both the underlay colour and the overlay colour are passed so the shape can
                    // split the tile between them, and bits 6-7 of shape give the rotation.
                    TileShapeRenderer.drawRegion(overlayShape, width, opaque ? 0 : 1, tileFlags, x, height, y, color, floorColors[overlay], shadowLevel, renderer, (byte) 29, shape >> 6 & 3);
                } else {
                    int overlayColor = floorColors[overlay];
                    // An overlay colour of 0 is skipped unless the tile must be opaque.
                    if (opaque || overlayColor != 0) {
                        renderer.setViewport(x, y, width, height, overlayColor, 0);
                    }
                }
            }
        }

        if (ids != null) {

            // right and bottom are the last pixel column and row inside the tile; for x 100 and
            // width 4, right is 103.
            int right;
            if (width == 1) {
                right = x;
            } else {
                right = x + width - 1;
            }

            int bottom;
            if (height == 1) {
                bottom = y;
            } else {
                bottom = y + height - 1;
            }

            for (int index = 0; index < ids.length; index++) {
                // The low 6 bits of the op are the object type.
                int type = ops[index] & 63;
                if (type == 0 || type == 2 || type == 3 || type == 9) {
                    ObjectDefinition definition = objectLoader.getObjectDefinition(ids[index] & '\uffff', 0);
                    // Objects with a map scene sprite are skipped here, since drawLocationSprites
                    // draws them.
                    if (definition.mapSceneId == -1) {
                        int lineColor = -3355444;
                        // An interactType of 1 switches the line colour.
                        if (definition.interactType == 1) {
                            lineColor = -3407872;
                        }

                        // Bits 6-7 of the op pick the side or corner: 0 left, 1 top, 2 right, 3
                        // bottom.
                        int rotation = ops[index] >> 6 & 3;
                        // Type 0 is one straight edge: drawPrimitive runs height pixels down from
                        // y and drawHorizontalLine runs width pixels across.
                        if (type == 0) {
                            if (rotation == 0) {
                                renderer.drawPrimitive(x, y, height, lineColor, 0);
                            } else if (rotation == 1) {
                                renderer.drawHorizontalLine(x, y, width, lineColor, 0);
                            } else if (rotation == 2) {
                                renderer.drawPrimitive(right, y, height, lineColor, 0);
                            } else {
                                renderer.drawHorizontalLine(x, bottom, width, lineColor, 0);
                            }
                        } else if (type == 2) {
                            // Type 2 draws two edges that meet at a corner; the vertical edge is
                            // given colour -1 while the horizontal edge takes lineColor.
                            if (rotation == 0) {
                                renderer.drawPrimitive(x, y, height, -1, 0);
                                renderer.drawHorizontalLine(x, y, width, lineColor, 0);
                            } else if (rotation == 1) {
                                renderer.drawPrimitive(right, y, height, -1, 0);
                                renderer.drawHorizontalLine(x, y, width, lineColor, 0);
                            } else if (rotation == 2) {
                                renderer.drawPrimitive(right, y, height, -1, 0);
                                renderer.drawHorizontalLine(x, bottom, width, lineColor, 0);
                            } else {
                                renderer.drawPrimitive(x, y, height, -1, 0);
                                renderer.drawHorizontalLine(x, bottom, width, lineColor, 0);
                            }
                        } else if (type == 3) {
                            // Type 3 is a single pixel: 0 top-left, 1 top-right, 2 bottom-right, 3
                            // bottom-left.
                            if (rotation == 0) {
                                renderer.drawHorizontalLine(x, y, 1, lineColor, 0);
                            } else if (rotation == 1) {
                                renderer.drawHorizontalLine(right, y, 1, lineColor, 0);
                            } else if (rotation == 2) {
                                renderer.drawHorizontalLine(right, bottom, 1, lineColor, 0);
                            } else {
                                renderer.drawHorizontalLine(x, bottom, 1, lineColor, 0);
                            }
                        } else if (type == 9) {
                            // Type 9 is a diagonal of height pixels: rotations 1 and 3 run from
                            // top-left downward, and 0 and 2 run from bottom-left upward; for
                            // height 3 the second pattern lights (x, bottom), (x + 1, bottom - 1)
                            // and (x + 2, bottom - 2).
                            if (rotation != 0 && rotation != 2) {
                                for (int step = 0; step < height; step++) {
                                    renderer.drawHorizontalLine(x + step, y + step, 1, lineColor, 0);
                                }
                            } else {
                                for (int step = 0; step < height; step++) {
                                    renderer.drawHorizontalLine(x + step, bottom - step, 1, lineColor, 0);
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Makes three passes. The first paints colours and walls over the visible tile window, the
     * second draws map scene sprites over that window widened by 16 tiles on each side, and the
     * third draws the upper-level chunks. A tile column maps to pixels as (offset + scale *
     * column) >> 16; for 512 pixels over 64 tiles, scaleX is (512 << 16) / 64 = 8.0 in 16.16, and
     * column 3 starts 24 pixels right of screenLeft.
     */
    private static final void drawScene(RenderContext3 renderer, int scaleX, int scaleY, int offsetX, int offsetY) {
        int columns = maxTileX - minTileX;
        int rows = maxTileY - minTileY;
        // One extra column and row cover the partly visible tile at the far edge while it still
        // lies inside the tile data.
        if (maxTileX < tileRows) {
            columns++;
        }

        if (maxTileY < tileCols) {
            rows++;
        }

        for (int column = 0; column < columns; column++) {
            int left = (offsetX + scaleX * column >> 16) + screenLeft;
            // The width is the gap between two consecutive edges, so neighbouring tiles meet
            // without gaps; it is 0 when a tile is narrower than a pixel, and such columns are
            // skipped.
            int width = (offsetX + scaleX * (column + 1) >> 16) + screenLeft - left;
            if (width > 0) {
                int tileX = minTileX + column;
                // Columns outside the tile data take the else branch and get background only.
                if (tileX >= 0 && tileX < tileRows) {
                    for (int row = 0; row < rows; row++) {
                        // Rows are measured up from screenBottom, so a tile's top edge is where
                        // the next row starts.
                        int top = screenBottom - (offsetY + scaleY * (row + 1) >> 16);
                        int height = screenBottom - (offsetY + scaleY * row >> 16) - top;
                        if (height > 0) {
                            int tileY = row + minTileY;
                            int index = tileX + tileY * tileRows;
                            int color = 0;
                            int overlay = 0;
                            int objectId = 0;
                            if (tileY >= 0 && tileY < tileCols) {
                                // Rebuilds the 24-bit colour that blurTileColors split, and adds
                                // the alpha bits only when it is non-zero, so 0 still means no
                                // colour.
                                color = (tileColorHigh[index] & 255) << 16 | tileColorLow[index] & '\uffff';
                                if (color != 0) {
                                    color |= -16777216;
                                }

                                overlay = groundTextures[index] & 255;
                                objectId = groundVertices[index] & '\uffff';
                            }

                            // An empty tile gets currentLoad.height as its colour when that is not
                            // -1; otherwise bit 2 of the two coordinate sums picks a checkerboard
                            // of 4-tile squares, e.g. sums 5 and 2 differ in bit 2 and get the
                            // fixed colour.
                            if (color == 0 && overlay == 0 && objectId == 0) {
                                int background;
                                if (currentLoad.height != -1) {
                                    background = -16777216 | currentLoad.height;
                                } else if ((column + minTileX & 4) != (row + maxTileY & 4)) {
                                    background = -11840664;
                                } else {
                                    // Floor n's colour is in slot n + 1, so the last slot,
                                    // archiveId, holds the last floor's.
                                    background = floorColors[sceneGraph.archiveId];
                                }

                                if (background == 0) {
                                    background = -16777216;
                                }

                                renderer.setViewport(left, top, width, height, background, 0);
                            } else if (objectId > 0) {
                                if (objectId == '\uffff') {
                                    ShortByteData data = (ShortByteData) entityCount.get(tileX << 16 | tileY, -116);
                                    if (data != null) {
                                        drawLocation(renderer, left, top, width, height, color, overlay, groundShapes[index], data.ids, data.ops, true);
                                    }
                                } else {
                                    // Subtracts the 1 that decodeTile added before the id goes
                                    // into the one-element buffer.
                                    singleObjectIds[0] = (short) (objectId - 1);
                                    singleObjectShapes[0] = objectShapes[index];
                                    drawLocation(renderer, left, top, width, height, color, overlay, groundShapes[index], singleObjectIds, singleObjectShapes, true);
                                }
                            } else {
                                // A tile with colour or overlay but no objects still needs its
                                // rectangle filled.
                                drawLocation(renderer, left, top, width, height, color, overlay, groundShapes[index], null, null, true);
                            }
                        }
                    }
                } else {
                    // Columns outside the tile data fill every row with the background, using the
                    // same three-way choice as the empty tiles above.
                    for (int row = 0; row < rows; row++) {
                        int top = screenBottom - (offsetY + scaleY * (row + 1) >> 16);
                        int height = screenBottom - (offsetY + scaleY * row >> 16) - top;
                        int background;
                        if (currentLoad.height != -1) {
                            background = -16777216 | currentLoad.height;
                        } else if ((column + minTileX & 4) != (row + maxTileY & 4)) {
                            background = -11840664;
                        } else {
                            background = floorColors[sceneGraph.archiveId];
                        }

                        if (background == 0) {
                            background = -16777216;
                        }

                        renderer.setViewport(left, top, width, height, background, 0);
                    }
                }
            }
        }

        // Sprites can be larger than a tile and are drawn upward and rightward from their tile, so
        // tiles up to 16 beyond the window are visited to catch sprites that reach into it.
        for (int column = -16; column < columns + 16; column++) {
            int left = (offsetX + scaleX * column >> 16) + screenLeft;
            int width = (offsetX + scaleX * (column + 1) >> 16) + screenLeft - left;
            if (width > 0) {
                int tileX = column + minTileX;
                if (tileX >= 0 && tileX < tileRows) {
                    for (int row = -16; row < rows + 16; row++) {
                        int top = screenBottom - (offsetY + scaleY * (row + 1) >> 16);
                        int height = screenBottom - (offsetY + scaleY * row >> 16) - top;
                        if (height > 0) {
                            int tileY = row + minTileY;
                            if (tileY >= 0 && tileY < tileCols) {
                                int objectId = groundVertices[tileX + tileY * tileRows] & '\uffff';
                                if (objectId > 0) {
                                    if (objectId == '\uffff') {
                                        ShortByteData data = (ShortByteData) entityCount.get(tileX << 16 | tileY, 98);
                                        if (data != null) {
                                            drawLocationSprites(renderer, left, top, width, height, data.ids, data.ops);
                                        }
                                    } else {
                                        singleObjectIds[0] = (short) (objectId - 1);
                                        singleObjectShapes[0] = objectShapes[tileX + tileY * tileRows];
                                        drawLocationSprites(renderer, left, top, width, height, singleObjectIds, singleObjectShapes);
                                    }
                                } else {
                                    // With null ids drawLocationSprites draws nothing.
                                    drawLocationSprites(renderer, left, top, width, height, null, null);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Chunk ranges come from the tile bounds by >> 6; a negative bound shifts to a negative
        // chunk and is clamped to 0.
        int minChunkX = minTileX >> 6;
        int minChunkY = minTileY >> 6;
        if (minChunkX < 0) {
            minChunkX = 0;
        }

        if (minChunkY < 0) {
            minChunkY = 0;
        }

        int maxChunkX = maxTileX >> 6;
        int maxChunkY = maxTileY >> 6;
        // Clamped to the last chunk the queues array has.
        if (maxChunkX >= levelTileModels[0].length) {
            maxChunkX = levelTileModels[0].length - 1;
        }

        if (maxChunkY >= levelTileModels[0][0].length) {
            maxChunkY = levelTileModels[0][0].length - 1;
        }

        // Levels are drawn bottom-up, each level's colours before its sprites, so a higher level
        // covers the one below it.
        for (int level = 0; level < 3; level++) {
            for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
                for (int chunkY = minChunkY; chunkY <= maxChunkY; chunkY++) {

                    LinkedQueue queue = levelTileModels[level][chunkX][chunkY];
                    if (queue != null) {
                        // baseX is the absolute tile x of the chunk's first column; subtracting
                        // cameraX and minTileX turns a record's position into the column index
                        // used by the first pass.
                        int baseX = (chunkX + (cameraX >> 6)) * 64;
                        int baseY = (chunkY + (cameraY >> 6)) * 64;
                        for (ModelData5 modelData = (ModelData5) queue.getFirst(0); modelData != null; modelData = (ModelData5) queue.getNext(0)) {
                            int tileX = baseX + modelData.localX - cameraX - minTileX;
                            int tileY = baseY + modelData.localY - cameraY - minTileY;
                            int left = (offsetX + scaleX * tileX >> 16) + screenLeft;
                            int right = (offsetX + scaleX * (tileX + 1) >> 16) + screenLeft;
                            int top = screenBottom - (offsetY + scaleY * (tileY + 1) >> 16);
                            // opaque is false so uncoloured upper tiles stay transparent; count
                            // holds the packed colour that loadArea wrote over the underlay id.
                            drawLocation(renderer, left, top, right - left, screenBottom - (offsetY + scaleY * tileY >> 16) - top, modelData.count, modelData.colourIndex & 255, modelData.shape, modelData.objectIds, modelData.objectOps, false);
                        }
                    }
                }
            }

            for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
                for (int chunkY = minChunkY; chunkY <= maxChunkY; chunkY++) {
                    LinkedQueue queue = levelTileModels[level][chunkX][chunkY];
                    if (queue != null) {
                        int baseX = (chunkX + (cameraX >> 6)) * 64;
                        int baseY = (chunkY + (cameraY >> 6)) * 64;

                        for (ModelData5 modelData = (ModelData5) queue.getFirst(0); modelData != null; modelData = (ModelData5) queue.getNext(0)) {
                            int tileX = baseX + modelData.localX - cameraX - minTileX;
                            int tileY = baseY + modelData.localY - cameraY - minTileY;
                            int left = (offsetX + scaleX * tileX >> 16) + screenLeft;
                            int right = (offsetX + scaleX * (tileX + 1) >> 16) + screenLeft;
                            int top = screenBottom - (offsetY + scaleY * (tileY + 1) >> 16);
                            drawLocationSprites(renderer, left, top, right - left, screenBottom - (offsetY + scaleY * tileY >> 16) - top, modelData.objectIds, modelData.objectOps);
                        }
                    }
                }
            }
        }
    }

    /**
     * Each groundIds key is split into fields for currentLoad.drawPixelsMasked, which fills
     * coordinates when it returns true. A marker is then pushed with coordinates[1] and
     * coordinates[2] made camera-relative. The same three-slot array is reused for every entry.
     */
    static final void collectAreaEntities() {
        int[] coordinates = new int[3];
        for (int index = 0; index < groundIds.capacity; index++) {
            if (currentLoad.drawPixelsMasked(26160, coordinates, groundIds.keys[index] >> 28 & 3,
                    groundIds.keys[index] & 0x3fff, groundIds.keys[index] >> 14 & 0x3fff)) {
                LocationState state = new LocationState(groundIds.values[index]);
                state.priority = coordinates[1] - cameraX;
                state.lastSeen = coordinates[2] - cameraY;
                entities.addFirst((byte) -118, state);
            }
        }
    }

    /**
     * Reads one tile record from packet. When bit 0 of the flag byte is clear, the record is
     * compact: bit 1 set means overlay, otherwise underlay, and bits 2-7 give a palette index.
     * When bit 0 is set, bits 1-2 give the level count minus 1, bit 3 means overlay and shape
     * bytes follow, and bit 4 means an object count follows. For flags 0x0A the record is compact,
     * overlay, palette index 2.
     */
    private static final void decodeTile(RenderContext3 renderer, ByteBuffer packet, int regionX, int regionY, int x, int y, int[] underlayPalette, int[] overlayPalette) {
        int flags = packet.readUnsignedByte(-128);
        if ((flags & 1) == 0) {
            int underlayOnly = (flags & 2) == 0 ? 1 : 0;
            int paletteIndex = flags >> 2 & 0x3f;
            // 62 leaves the tile untouched, 63 reads the value inline
            if (paletteIndex != 62) {
                int value;
                if (paletteIndex == 63) {
                    // The inline byte is read before the underlay byte that an overlay record
                    // reads below, so the read order has to stay as it is.
                    value = packet.readUnsignedByte(-118);
                } else if (underlayOnly != 0) {
                    value = underlayPalette[paletteIndex];
                } else {
                    value = overlayPalette[paletteIndex];
                }
                // An underlay record clears the overlay, and an overlay record clears the shape
                // and then reads its own underlay.
                if (underlayOnly != 0) {
                    underlayIds[x + y * tileRows] = (byte) value;
                    groundTextures[x + y * tileRows] = 0;
                } else {
                    groundTextures[x + y * tileRows] = (byte) value;
                    groundShapes[x + y * tileRows] = 0;
                    underlayIds[x + y * tileRows] = packet.readByte((byte) -110);
                }
            }
        } else {
            // For flags 0x1B the levels are (0x1B >> 1 & 3) + 1 = 2, with overlay bytes and object
            // counts present.
            int levels = (flags >> 1 & 3) + 1;
            int hasOverlay = (flags & 8) != 0 ? 1 : 0;
            int hasObjects = (flags & 0x10) != 0 ? 1 : 0;
            for (int level = 0; level < levels; level++) {
                int underlay = packet.readUnsignedByte(-124);
                int overlay = 0;
                int shape = 0;
                if (hasOverlay != 0) {
                    overlay = packet.readUnsignedByte(-60);
                    shape = packet.readUnsignedByte(-66);
                }
                int objectCount = 0;
                if (hasObjects != 0) {
                    objectCount = packet.readUnsignedByte(-36);
                }
                // Level 0 goes into the flat arrays; every further level becomes a ModelData5 in
                // queue level - 1.
                if (level == 0) {
                    underlayIds[x + y * tileRows] = (byte) underlay;
                    groundTextures[x + y * tileRows] = (byte) overlay;
                    groundShapes[x + y * tileRows] = (byte) shape;
                    if (objectCount == 1) {
                        // Stored as id + 1 so a single object with id 0 is not taken for an empty
                        // tile.
                        groundVertices[x + y * tileRows] = (short) (packet.readUnsignedShort(-9274) + 1);
                        objectShapes[x + y * tileRows] = packet.readByte((byte) -52);
                    } else if (objectCount > 1) {
                        // several objects on one tile are kept in the cache, marked by -1
                        groundVertices[x + y * tileRows] = -1;
                        short[] ids = new short[objectCount];
                        byte[] ops = new byte[objectCount];
                        for (int index = 0; index < objectCount; index++) {
                            ids[index] = (short) packet.readUnsignedShort(-9274);
                            ops[index] = packet.readByte((byte) -100);
                        }
                        // The key assumes camera-relative x and y are non-negative and fit in 16
                        // bits each.
                        entityCount.put(59, x << 16 | y, new ShortByteData(ids, ops));
                    }
                } else {
                    // The object bytes are read whenever a count is present, even when the count
                    // is 0 or 1, so the packet stays aligned.
                    short[] ids = null;
                    byte[] ops = null;
                    if (objectCount > 0) {
                        ids = new short[objectCount];
                        ops = new byte[objectCount];
                        for (int index = 0; index < objectCount; index++) {
                            ids[index] = (short) packet.readUnsignedShort(-9274);
                            ops[index] = packet.readByte((byte) -126);
                        }
                    }
                    // The queue index is the region relative to the camera's chunk; for cameraY
                    // 3200 (chunk 50) and regionY 52 it is 2.
                    if (levelTileModels[level - 1][regionX - (cameraX >> 6)][regionY - (cameraY >> 6)] == null) {
                        levelTileModels[level - 1][regionX - (cameraX >> 6)][regionY - (cameraY >> 6)] = new LinkedQueue();
                    }
                    // Only the low 6 bits of x and y are kept as the position within the chunk,
                    // and the underlay id goes into the count field, which loadArea later
                    // overwrites with a colour.
                    ModelData5 modelData = new ModelData5(x & 0x3f, y & 0x3f, underlay, overlay, shape, ids, ops);
                    levelTileModels[level - 1][regionX - (cameraX >> 6)][regionY - (cameraY >> 6)]
                            .addLast(112, modelData);
                }
            }
        }
    }

    static final void loadArea(RenderContext3 renderer, int hueShift, int lightnessShift) {
        // currentLoad must already be set, since its groupName selects the area file.
        ByteBuffer packet = new ByteBuffer(config.getFile(currentLoad.name, "area", (byte) -69));
        // Both palettes are a count byte followed by that many single-byte ids.
        int underlayCount = packet.readUnsignedByte(-123);
        int[] underlayPalette = new int[underlayCount];
        for (int index = 0; index < underlayCount; index++) {
            underlayPalette[index] = packet.readUnsignedByte(-62);
        }
        int overlayCount = packet.readUnsignedByte(-14);
        int[] overlayPalette = new int[overlayCount];
        for (int index = 0; index < overlayCount; index++) {
            overlayPalette[index] = packet.readUnsignedByte(-82);
        }
        // A leading byte of 0 gives a whole region of 64 x 64 = 4096 tile records, and any other
        // value gives one 8 x 8 chunk of 64 records.
        while (packet.position < packet.payload.length) {
            if (packet.readUnsignedByte(-75) == 0) {
                // a whole 64x64 region
                int regionX = packet.readUnsignedByte(-43);
                int regionY = packet.readUnsignedByte(-116);
                for (int x = 0; x < 64; x++) {
                    for (int y = 0; y < 64; y++) {
                        decodeTile(renderer, packet, regionX, regionY,
                                regionX * 64 + x - cameraX, regionY * 64 + y - cameraY, underlayPalette,
                                overlayPalette);
                    }
                }
                continue;
            }
            // a single 8x8 chunk of a region
            int regionX = packet.readUnsignedByte(-64);
            int regionY = packet.readUnsignedByte(-47);
            int chunkX = packet.readUnsignedByte(-50);
            int chunkY = packet.readUnsignedByte(-26);
            for (int x = 0; x < 8; x++) {
                for (int y = 0; y < 8; y++) {
                    decodeTile(renderer, packet, regionX, regionY,
                            regionX * 64 + chunkX * 8 + x - cameraX,
                            regionY * 64 + chunkY * 8 + y - cameraY, underlayPalette, overlayPalette);
                }
            }
        }
        // tileColorHigh and tileColorLow serve as scratch for every level's blur and are
        // overwritten each time.
        tileColorHigh = new byte[tileRows * tileCols];
        tileColorLow = new short[tileRows * tileCols];
        for (int level = 0; level < 3; level++) {
            // A fresh array per level, so tiles with no record on that level stay at 0 and blur as
            // having no underlay.
            byte[] levelUnderlays = new byte[tileRows * tileCols];
            for (int chunkX = 0; chunkX < levelTileModels[level].length; chunkX++) {
                for (int chunkY = 0; chunkY < levelTileModels[level][0].length; chunkY++) {
                    LinkedQueue queue = levelTileModels[level][chunkX][chunkY];
                    if (queue != null) {
                        for (ModelData5 modelData = (ModelData5) queue.getFirst(0); modelData != null; modelData = (ModelData5) queue.getNext(0)) {
                            // Chunk index times 64 plus the local position gives the
                            // camera-relative tile, matching the flat layout of the level-0
                            // arrays.
                            levelUnderlays[chunkX * 64 + modelData.localX + (chunkY * 64 + modelData.localY) * tileRows] = (byte) modelData.count;
                        }
                    }
                }
            }
            blurTileColors(levelUnderlays, tileColorHigh, tileColorLow, hueShift, lightnessShift);
            for (int chunkX = 0; chunkX < levelTileModels[level].length; chunkX++) {
                for (int chunkY = 0; chunkY < levelTileModels[level][0].length; chunkY++) {
                    LinkedQueue queue = levelTileModels[level][chunkX][chunkY];
                    if (queue != null) {
                        for (ModelData5 modelData = (ModelData5) queue.getFirst(0); modelData != null; modelData = (ModelData5) queue.getNext(0)) {
                            int index = chunkX * 64 + modelData.localX + (chunkY * 64 + modelData.localY) * tileRows;
                            // Reads back the blurred colour and stores it in place of the underlay
                            // id, with alpha added when it is non-zero.
                            modelData.count = (tileColorHigh[index] & 0xff) << 16 | tileColorLow[index] & 0xffff;
                            if (modelData.count != 0) {
                                modelData.count |= 0xff000000;
                            }
                        }
                    }
                }
            }
        }
        // The ground level is blurred last so the scratch arrays end up holding the ground colours
        // that drawScene reads.
        blurTileColors(underlayIds, tileColorHigh, tileColorLow, hueShift, lightnessShift);
        // The underlay ids are needed only by the blur, and drawScene reads only the packed
        // colours.
        underlayIds = null;
        // Runs after decoding, since it needs the filled object markers and queues.
        collectSceneObjects();
    }

    /**
     * Maps each (x, y) pair in rangePairs, offset by the marker's tile, linearly from the tile
     * window to the screen, fills the polygon with seedValue, and then outlines every edge,
     * including the one from the last point back to the first. Each edge takes its colour from
     * extraValues, indexed by the matching byteValues entry. Requires maxTileX != minTileX and
     * maxTileY != minTileY, or the integer division throws ArithmeticException.
     */
    static final void drawPolygonOverlay(RenderContext3 renderer, LocationState state, ObjectDefinition3 definition) {
        if (definition.rangePairs != null) {
            int[] points = new int[definition.rangePairs.length];

            for (int index = 0; index < points.length / 2; index++) {
                int tileX = definition.rangePairs[index * 2] + state.priority;
                int tileY = definition.rangePairs[index * 2 + 1] + state.lastSeen;
                // With screenLeft 0, screenRight 512, minTileX 0 and maxTileX 64, tile x 16 maps
                // to 512 * 16 / 64 = 128.
                points[index * 2] = screenLeft + (screenRight - screenLeft) * (tileX - minTileX) / (maxTileX - minTileX);
                points[index * 2 + 1] = screenBottom - (screenBottom - screenTop) * (tileY - minTileY) / (maxTileY - minTileY);
            }

            ScanlineFiller.fillPolygonsSimple(renderer, points, definition.seedValue);
            // A positive ambientLight draws edges with drawGrid and the shadow settings; otherwise
            // each edge goes through queueCopy.
            if (definition.ambientLight > 0) {
                for (int index = 0; index < points.length / 2 - 1; index++) {
                    int startX = points[index * 2];
                    int startY = points[index * 2 + 1];
                    int endX = points[(index + 1) * 2];
                    int endY = points[(index + 1) * 2 + 1];
                    // Endpoints are ordered left to right, and a vertical edge top to bottom,
                    // before drawGrid is called.
                    if (endX < startX) {
                        int swapX = startX;
                        int swapY = startY;
                        startX = endX;
                        startY = endY;
                        endX = swapX;
                        endY = swapY;
                    } else if (endX == startX && endY < startY) {
                        int swapY = startY;
                        startY = endY;
                        endY = swapY;
                    }

                    renderer.drawGrid(startX, startY, endX, endY, definition.extraValues[definition.byteValues[index] & 255], 1, definition.ambientLight, definition.shadowLevel, definition.shadowOpacity);
                }

                // closing edge from the last point back to the first
                int startX = points[points.length - 2];
                int startY = points[points.length - 1];
                int endX = points[0];
                int endY = points[1];
                if (endX < startX) {
                    int swapX = startX;
                    int swapY = startY;
                    startX = endX;
                    startY = endY;
                    endX = swapX;
                    endY = swapY;
                } else if (endX == startX && endY < startY) {
                    int swapY = startY;
                    startY = endY;
                    endY = swapY;
                }

                renderer.drawGrid(startX, startY, endX, endY, definition.extraValues[definition.byteValues[definition.byteValues.length - 1] & 255], 1, definition.ambientLight, definition.shadowLevel, definition.shadowOpacity);
            } else {
                for (int index = 0; index < points.length / 2 - 1; index++) {
                    renderer.queueCopy(points[index * 2], definition.extraValues[definition.byteValues[index] & 255], points[index * 2 + 1], 75, points[(index + 1) * 2 + 1], points[(index + 1) * 2]);
                }

                renderer.queueCopy(points[points.length - 2], definition.extraValues[definition.byteValues[definition.byteValues.length - 1] & 255], points[points.length - 1], 124, points[1], points[0]);
            }

        }
    }

    /**
     * For each object with a map scene, gets a sprite from the loadingIcon entry. The sprite is
     * mirrored only when useFlag is set and takes the op's rotation only when rotatable is set. It
     * is then drawn with its bottom-left corner at the tile's bottom-left, so tall sprites extend
     * upward.
     */
    private static final void drawLocationSprites(RenderContext3 renderer, int x, int y, int width, int height, short[] ids, byte[] ops) {
        if (ids != null) {
            for (int index = 0; index < ids.length; index++) {
                ObjectDefinition definition = objectLoader.getObjectDefinition(ids[index] & '\uffff', 0);
                int mapSceneId = definition.mapSceneId;
                if (mapSceneId != -1) {
                    ModelLoader mapScene = loadingIcon.getEntry(mapSceneId, 34);
                    GraphicsBase sprite = mapScene.loadModel(definition.useFlag ? definition.mirrored : false, definition.rotatable ? ops[index] >> 6 & 3 : 0, renderer, (byte) -73);
                    if (sprite != null) {
                        // Sprite pixels are scaled as quarter tiles: with tiles 8 pixels wide, a
                        // 12-pixel sprite becomes 8 * 12 >> 2 = 24 pixels, three tiles.
                        int spriteWidth = width * sprite.getWidth() >> 2;
                        int spriteHeight = height * sprite.getHeight() >> 2;
                        if (mapScene.fixedSize) {
                            int sizeX = definition.tileWidth;
                            int sizeY = definition.interactionType;
                            // Bit 6 of the op is set for rotations 1 and 3, which swap the two
                            // cell counts.
                            if ((ops[index] >> 6 & 1) == 1) {
                                int swap = sizeX;
                                sizeX = sizeY;
                                sizeY = swap;
                            }

                            // When fixedSize is set, the size counts whole cells instead.
                            spriteWidth = sizeX * width;
                            spriteHeight = sizeY * height;
                        }

                        // A zero size, possible when tiles are tiny, skips drawing.
                        if (spriteWidth != 0 && spriteHeight != 0) {
                            // A non-zero extraInfo draws the sprite through fillRectBase with that
                            // colour plus alpha; otherwise plain fillRectSimple is used.
                            if (mapScene.extraInfo != 0) {
                                sprite.fillRectBase(x, y - spriteHeight + height, spriteWidth, spriteHeight, 0, -16777216 | mapScene.extraInfo, 1);
                            } else {
                                sprite.fillRectSimple(x, y - spriteHeight + height, spriteWidth, spriteHeight);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sizes every per-tile array to tileRows * tileCols and the chunk queues to tileRows >> 6 by
     * tileCols >> 6, so tiles beyond a whole multiple of 64 have no queue. Reads sceneGraph, so
     * init must have run first.
     */
    static final void allocateTileArrays() {
        underlayIds = new byte[tileRows * tileCols];
        groundTextures = new byte[tileRows * tileCols];
        groundShapes = new byte[tileRows * tileCols];
        groundVertices = new short[tileRows * tileCols];
        objectShapes = new byte[tileRows * tileCols];
        entityCount = new BufferCache(1024);
        levelTileModels = new LinkedQueue[3][tileRows >> 6][tileCols >> 6];
        // Slot 0 stays 0 so overlay 0 has no colour. computeVarColors fills slots 1 to
        // archiveId.
        floorColors = new int[sceneGraph.archiveId + 1];
    }

    /**
     * Drops the per-area arrays but keeps the resources from init, so allocateTileArrays and
     * loadArea can build another area.
     */
    static final void clearTileArrays() {
        underlayIds = null;
        tileColorHigh = null;
        tileColorLow = null;
        groundTextures = null;
        groundShapes = null;
        groundVertices = null;
        objectShapes = null;
        entityCount = null;
        levelTileModels = null;
        floorColors = null;
    }

    /**
     * Picks one packed colour for a floor: its headIconId as HSL when set, then the average colour
     * of its texture, then transformId as HSL, and 0 when the floor is missing or has none of
     * these. A texture whose slot is hidden is treated as absent.
     */
    private static final int computeVarColor(RasterSource textures, int floorId, int hueShift, int lightnessShift) {
        LocConfig floor = sceneGraph.getResource(-125, floorId);
        if (floor == null) {
            return 0;
        }
        int textureId = floor.animationId;
        if (textureId >= 0 && textures.getSlot(textureId, 26769).hidden) {
            textureId = -1;
        }

        int color;
        // For HSL input, bits 10-15 are shifted by hueShift and masked, bits 7-9 are kept, and the
        // low 7 bits are shifted by lightnessShift and clamped to 0..127; hsl 5000 with shifts 0
        // and 10 gives 4096 + 896 + 18 = 5010.
        if (floor.headIconId >= 0) {
            int hsl = floor.headIconId;
            int lightness = (hsl & 127) + lightnessShift;
            if (lightness < 0) {
                lightness = 0;
            } else if (lightness > 127) {
                lightness = 127;
            }
            color = -16777216 | ClanPanel.colorTable[HslConverter.getPaletteIndex(PlayerSettings.scaleShade((hsl + hueShift & 64512)
                    + (hsl & 896) + lightness, 96, 9204), false) & '\uffff'];
        } else if (textureId >= 0) {
            color = -16777216 | ClanPanel.colorTable[HslConverter.getPaletteIndex(PlayerSettings.scaleShade(textures.getSlot(textureId, 26769).averageColour, 96,
                    9204), false) & '\uffff'];
        } else if (floor.transformId == -1) {
            color = 0;
        } else {
            int hsl = floor.transformId;
            int lightness = (hsl & 127) + lightnessShift;
            if (lightness < 0) {
                lightness = 0;
            } else if (lightness > 127) {
                lightness = 127;
            }
            color = -16777216 | ClanPanel.colorTable[HslConverter.getPaletteIndex(PlayerSettings.scaleShade((hsl + hueShift & 64512)
                    + (hsl & 896) + lightness, 96, 9204), false) & '\uffff'];
        }
        return color;
    }

    /**
     * Uses the same 16.16 mapping as drawScene to turn the marker's tile into a screen x
     * (modelIndex) and a flipped screen y (animationFrame).
     */
    private static final void projectRenderable(RenderContext3 renderer, LocationState state, int scaleX, int scaleY, int offsetX, int offsetY) {
        state.modelIndex = screenLeft + (offsetX + scaleX * (state.priority - minTileX) >> 16);
        state.animationFrame = screenBottom - (offsetY + scaleY * (state.lastSeen - minTileY) >> 16);
    }

    /**
     * Derives the 16.16 scales from the screen and tile spans with zero offsets, so the tile
     * window exactly fills the screen bounds; both spans must be non-zero.
     */
    static final void drawSceneDefault(RenderContext3 renderer) {
        int columns = maxTileX - minTileX;
        int rows = maxTileY - minTileY;
        drawScene(renderer, (screenRight - screenLeft << 16) / columns, (screenBottom - screenTop << 16) / rows, 0, 0);
    }

    /**
     * Looks the id up as a groupId key in the cache that init fills.
     */
    static final void setActiveTexture(int id) {
        // An id with no entry leaves currentLoad null, and drawScene and loadArea dereference
        // it.
        currentLoad = (TextureDefinition2) entityCache.get(id, 14);
    }

    /**
     * Fills slots 1 to archiveId, one slot per floor id plus 1; floorColors must already be
     * allocated by allocateTileArrays.
     */
    static final void computeVarColors(RasterSource textures, int hueShift, int lightnessShift) {
        for (int floorId = 0; floorId < sceneGraph.archiveId; floorId++) {
            floorColors[floorId + 1] = computeVarColor(textures, floorId, hueShift, lightnessShift);
        }

    }

    /**
     * Stores the shared resources and refills entityCache from every file in the "details" group,
     * keying each decoded definition by its groupId. When the group lists no files the cache stays
     * empty.
     */
    static final void init(Archive config, ResourceLoader sceneGraph, TextureDefinitionLoader renderable, ResourceCache5 objectLoader, MapFunctionLoader sceneData, TextureLoader3 loadingIcon, VarStore locationDef) {
        SceneRenderer.config = config;
        SceneRenderer.sceneGraph = sceneGraph;
        SceneRenderer.renderable = renderable;
        SceneRenderer.objectLoader = objectLoader;
        ObjectCache.definitions = sceneData;
        SceneRenderer.loadingIcon = loadingIcon;
        SceneRenderer.locationDef = locationDef;
        entityCache.clear(0);

        int groupId = SceneRenderer.config.getGroupId("details", (byte) -125);
        int[] fileIds = SceneRenderer.config.getFileIds(groupId, 0);
        if (fileIds != null) {
            for (int index = 0; index < fileIds.length; index++) {
                TextureDefinition2 definition = InterfaceTemplateLoader.decodeTemplate(SceneRenderer.config, 19379, fileIds[index], groupId);
                entityCache.put(85, definition.groupId, definition);
            }
        }

        VarStore.tickCounters((byte) -65, false, true);

    }

    /**
     * Nulls every static reference, including entityCache and entities, which are created only by
     * their initialisers. init and drawing dereference these, so the class cannot be used again
     * afterwards.
     */
    public static void releaseResources() {
        sceneGraph = null;
        renderable = null;
        objectLoader = null;
        ObjectCache.definitions = null;
        loadingIcon = null;
        locationDef = null;
        currentLoad = null;
        config = null;
        entityCache = null;
        tiles = null;
        singleObjectIds = null;
        singleObjectShapes = null;
        groundIds = null;
        entities = null;
        floorColors = null;
        underlayIds = null;
        tileColorHigh = null;
        tileColorLow = null;
        groundTextures = null;
        groundShapes = null;
        groundVertices = null;
        objectShapes = null;
        entityCount = null;
        levelTileModels = null;
    }

    // averages the underlay colours over an 11x11 window around each tile
    private static final void blurTileColors(byte[] underlays, byte[] colorHigh, short[] colorLow, int hueShift, int lightnessShift) {
        int[] hues = new int[tileCols];
        int[] saturations = new int[tileCols];
        int[] luminances = new int[tileCols];
        int[] chromas = new int[tileCols];
        int[] counts = new int[tileCols];

        // Starting at -5 adds columns 0 to 4 before the first tile is written; at x = 10 the
        // window holds columns 6 to 15.
        for (int x = -5; x < tileRows; x++) {
            int addX = x + 5;
            int removeX = x - 5;

            for (int y = 0; y < tileCols; y++) {
                if (addX < tileRows) {
                    int underlayId = underlays[addX + y * tileRows] & 255;
                    if (underlayId > 0) {
                        TextureDefinition underlay = renderable.getTextureDefinition(underlayId - 1, (byte) 120);
                        hues[y] += underlay.hueOffset;
                        saturations[y] += underlay.saturation;
                        luminances[y] += underlay.luminance;
                        chromas[y] += underlay.chroma;
                        counts[y]++;
                    }
                }

                if (removeX >= 0) {
                    int underlayId = underlays[removeX + y * tileRows] & 255;
                    if (underlayId > 0) {
                        TextureDefinition underlay = renderable.getTextureDefinition(underlayId - 1, (byte) 120);
                        hues[y] -= underlay.hueOffset;
                        saturations[y] -= underlay.saturation;
                        luminances[y] -= underlay.luminance;
                        chromas[y] -= underlay.chroma;
                        counts[y]--;
                    }
                }
            }

            if (x >= 0) {
                int hue = 0;
                int saturation = 0;
                int luminance = 0;
                int chroma = 0;
                int count = 0;

                for (int y = -5; y < tileCols; y++) {
                    int addY = y + 5;
                    if (addY < tileCols) {
                        hue += hues[addY];
                        saturation += saturations[addY];
                        luminance += luminances[addY];
                        chroma += chromas[addY];
                        count += counts[addY];
                    }

                    int removeY = y - 5;
                    if (removeY >= 0) {
                        hue -= hues[removeY];
                        saturation -= saturations[removeY];
                        luminance -= luminances[removeY];
                        chroma -= chromas[removeY];
                        count -= counts[removeY];
                    }

                    if (y >= 0 && count > 0) {
                        // A tile without its own underlay is cleared even when its neighbours
                        // bring colour into the window.
                        if ((underlays[x + y * tileRows] & 255) == 0) {
                            int index = x + y * tileRows;
                            colorHigh[index] = 0;
                            colorLow[index] = 0;
                        } else {
                            // The hue is the chroma-weighted average scaled by 256, and saturation
                            // and luminance are plain averages; a zero chroma sum gives hsl 0.
                            int hsl = chroma == 0 ? 0 : HslUtil.computeHsl(hue * 256 / chroma, 70, saturation / count, luminance / count);
                            int lightness = (hsl & 127) + lightnessShift;
                            if (lightness < 0) {
                                lightness = 0;
                            } else if (lightness > 127) {
                                lightness = 127;
                            }

                            // Same hue and lightness shifting as computeVarColor, so blurred tiles
                            // and floor colours match.
                            int shifted = (hsl + hueShift & 64512) + (hsl & 896) + lightness;
                            int index = x + y * tileRows;
                            int rgb = ClanPanel.colorTable[HslConverter.getPaletteIndex(PlayerSettings.scaleShade(shifted, 96, 9204), false)
                                    & '\uffff'];
                            // Splits the 24-bit RGB into the high byte and the low 16 bits;
                            // drawScene and loadArea join them back.
                            colorHigh[index] = (byte) (rgb >> 16 & 255);
                            colorLow[index] = (short) (rgb & '\uffff');
                        }
                    }
                }
            }
        }
    }

    /**
     * Collects, in cache iteration order, every enabled definition whose containsPixel accepts the
     * point; the list is empty when none do.
     */
    static final Buffer2 findEntitiesAt(int x, int y) {
        Buffer2 result = new Buffer2();

        for (TextureDefinition2 definition = (TextureDefinition2) entityCache.first((byte) -77); definition != null; definition = (TextureDefinition2) entityCache.next((byte) -56)) {
            if (definition.enabled && definition.containsPixel(x, y, 28807)) {
                result.add(definition, 13637);
            }
        }

        return result;
    }

    /**
     * Projects all markers with the same full-screen scale as drawSceneDefault and returns the
     * entities deque itself, not a copy.
     */
    static final NodeDeque collectRenderables(RenderContext3 renderer) {
        int columns = maxTileX - minTileX;
        int rows = maxTileY - minTileY;
        return collectRenderablesInner(renderer, (screenRight - screenLeft << 16) / columns, (screenBottom - screenTop << 16) / rows, 0, 0);
    }

    private static final NodeDeque collectRenderablesInner(RenderContext3 renderer, int scaleX, int scaleY, int offsetX, int offsetY) {
        // Walks from the last element back, which visits markers in the order they were pushed
        // with addFirst.
        for (LocationState state = (LocationState) entities.getLast(-1001); state != null; state = (LocationState) entities.previousElement((byte) 48)) {
            projectRenderable(renderer, state, scaleX, scaleY, offsetX, offsetY);
        }

        return entities;
    }

    /**
     * Returns the first enabled definition in cache order that contains the point, or null when
     * none does.
     */
    static final TextureDefinition2 findEntityAt(int x, int y) {
        for (TextureDefinition2 definition = (TextureDefinition2) entityCache.first((byte) -114); definition != null; definition = (TextureDefinition2) entityCache.next((byte) -66)) {
            if (definition.enabled && definition.containsPixel(x, y, 28807)) {
                return definition;
            }
        }

        return null;
    }
}
