/*
 * Draws map entities and their labels onto the scene, paints a wrapping tile colour grid, and
 * iterates the chained nodes of a BufferCache. A NodeCursor keeps the cache, the next bucket index
 * and the next node to return, so each nextNode call resumes where the previous one stopped.
 * setIndexAndNext moves the bucket position before fetching. The static helpers read and write
 * scene state held in other classes: processEntityTiles checks and renders entities tile by tile,
 * drawEntityLabel projects, draws and records on-screen bounds, and fillTileColors writes
 * Crc64Key.tileColors.
 */
package unnamed;

final class NodeCursor {
    private BufferCache cache;
    /**
     * Number of the next bucket to scan in cache.nodes; bucket index - 1 is the one current
     * belongs to.
     */
    private int index = 0;
    static boolean enabled = false;
    /**
     * Next node to hand out from the current bucket's chain; reaching that bucket's head node ends
     * the chain.
     */
    private BaseData current;
    static int tick = 1;

    /**
     * Returns false when the map is not ready or when an in-bounds tile fails the visibility test,
     * and true once every tile in the range has been visited. With forced set nothing is drawn,
     * but the checks still run.
     */
    static final boolean processEntityTiles(SceneEntity3 entity, boolean forced, byte[][][] tiles, int planeLimit, byte value) {
        if (!MapState.ready) {
            return false;
        }
        // By default the range is the single tile at these shifted coordinates. A TerrainEntity
        // replaces it with its own inclusive start and end.
        int waterStartX = entity.lastTick >> GlFramebuffer.scratchB;
        int waterEndX = waterStartX;
        int waterStartY = entity.sizeX >> GlFramebuffer.scratchB;
        int waterEndY = waterStartY;
        // The double negation is a plain instanceof test.
        if (!(!(entity instanceof TerrainEntity))) {
            waterEndX = ((TerrainEntity)entity).maxX;
            waterStartX = ((TerrainEntity)entity).minX;
            waterEndY = ((TerrainEntity)entity).maxY;
            waterStartY = ((TerrainEntity)entity).minY;
        }
        for (int tileX = waterStartX; tileX <= waterEndX; tileX++) {
            for (int tileY = waterStartY; tileY <= waterEndY; tileY++) {
                // Tiles outside the bounds, or an entity whose level is not below pendingCount,
                // are skipped without failing the call.
                if (entity.level < ConnectionException.pendingCount && tileX >= TerrainLightMap.lastResetValue && tileX < ClipEndX.maxX && tileY >= ModelIndex.minY && tileY < Clan.sortKey) {
                    // The entity passes if the tile array holds value at the entity's plane
                    // (checked only when that plane is at least planeLimit), if isVisible reports
                    // false, or if it is visible at the renderer.
                    if (tiles != null && entity.plane >= planeLimit && tiles[entity.plane][tileX][tileY] == value || !entity.isVisible((byte)-27) || entity.isVisibleAt(0, SceneGraphics.renderer)) {
                        // Drawing is limited to tiles within 16 of the centre (shaderFlagsA,
                        // NpcSync.lastMode) on each axis; with a centre x of 50, tile 66 is drawn
                        // and tile 67 is not.
                        if (!forced && tileX >= GlShaderProgram.shaderFlagsA - 16 && tileX <= GlShaderProgram.shaderFlagsA + 16 && tileY >= NpcSync.lastMode - 16 && tileY <= NpcSync.lastMode + 16) {
                            if (PackedColour.profiling) {
                                Sequencer.workers[FrameInfo.counter++].submit(entity, (byte)78);
                                // The slot used is the value before the increment, and the wrap
                                // keeps counter in [0, nextId). Sequencer.workers therefore needs at
                                // least nextId slots.
                                FrameInfo.counter = FrameInfo.counter % WidgetModelCache.nextId;
                            } else {
                                entity.render((byte)8, SceneGraphics.renderer);
                            }
                        }
                    } else {
                        // One failing tile ends the call at once, so tiles later in the range are
                        // not processed.
                        return false;
                    }
                }
            }
        }
        return true;
    }

    // Continues along the current bucket's chain, then moves on to the next non-empty bucket.
    final BaseData nextNode(int arg) {
        // A cursor that has not started, or whose current node is the head of the bucket just
        // visited, moves on to the next bucket.
        if (this.index <= 0 || this.cache.nodes[this.index - 1] == this.current) {
            Object object = null;
            // Callers must pass -40 or less to get a node; setIndexAndNext passes -124.
            if (arg > -40) {
                return null;
            }
            while (this.cache.count > this.index) {
                object = this.cache.nodes[this.index++].next;
                // A bucket head links to itself when the bucket is empty, so a next that differs
                // from the head is the bucket's first node; current then becomes the node after
                // it.
                if (object != this.cache.nodes[this.index - 1]) {
                    this.current = ((BaseData)object).next;
                    return (BaseData)object;
                }
            }
            // Every bucket below cache.count has been scanned without finding a node.
            return null;
        }
        // Still inside a chain: hand out current and step to its successor.
        BaseData baseData = this.current;
        this.current = baseData.next;
        return baseData;
    }

    static final int pickValue(int mode) {
        // ~x == mode means mode == -x - 1; for example Fonts.renderMode 1 matches mode -2.
        if (~Fonts.renderMode == mode) {
            return TextureDefinition4.sharedCount;
        }
        return LevelControl.lastLevel;
    }

    /**
     * Computes a screen box (left gs, right hs, top kx, bottom ks) from the definition's map
     * range, its model and its name label, and draws them only if that box overlaps the screen.
     * Returns false after drawing and true when the box lies wholly off screen.
     */
    static final boolean drawEntityLabel(int xOffset, LocationState state, ObjectDefinition3 def, int yOffset, int salt, RenderContext3 renderer) {
        try {
            int gs = Integer.MAX_VALUE;
            if (salt != 2597) {
                tick = 40;
            }
            int hs = Integer.MIN_VALUE;
            int kx = Integer.MAX_VALUE;
            int ks = Integer.MIN_VALUE;
            if (def.rangePairs != null) {
                // Map-range corners are mapped linearly from tile coordinates to screen pixels,
                // with x growing right and y flipped so a larger tile y is higher up. With a
                // screen from 0 to 100, tiles from 0 to 50 and a tile value of 10, x is 20 and y
                // is 100 - 20 = 80.
                kx = -((-SceneRenderer.screenTop + SceneRenderer.screenBottom) * (def.maxMapValue - -state.lastSeen + -SceneRenderer.minTileY) / (SceneRenderer.maxTileY + -SceneRenderer.minTileY)) + SceneRenderer.screenBottom;
                gs = (SceneRenderer.screenRight - SceneRenderer.screenLeft) * (def.minHeight + (state.priority - SceneRenderer.minTileX)) / (-SceneRenderer.minTileX + SceneRenderer.maxTileX) + SceneRenderer.screenLeft;
                hs = (-SceneRenderer.screenLeft + SceneRenderer.screenRight) * (def.maxHeight + (state.priority + -SceneRenderer.minTileX)) / (SceneRenderer.maxTileX + -SceneRenderer.minTileX) + SceneRenderer.screenLeft;
                ks = SceneRenderer.screenBottom + -((SceneRenderer.screenBottom + -SceneRenderer.screenTop) * (-SceneRenderer.minTileY + (state.lastSeen + def.minMapValue)) / (SceneRenderer.maxTileY - SceneRenderer.minTileY));
            }
            GraphicsBase model = null;
            int modelLeft = 0;
            int d = 0;
            int e = 0;
            int f = 0;
            if (~def.defaultModelId != 0) {
                if (state.selected && ~def.alternateModelId != 0) {
                    model = def.getModelForState(-27680, renderer, true);
                } else {
                    model = def.getModelForState(-27680, renderer, false);
                }
                if (null != model) {
                    // The model box is centred on (modelIndex, animationFrame) with a half-size of
                    // (size + 1) >> 1 on each side; a width of 7 gives 4 pixels to the left and 4
                    // to the right.
                    modelLeft = state.modelIndex - (1 + model.getWidth() >> 1);
                    if (gs > modelLeft) {
                        gs = modelLeft;
                    }
                    d = state.modelIndex - -(model.getWidth() - -1 >> 1);
                    e = state.animationFrame - (1 + model.getHeight() >> 1);
                    if (hs < d) {
                        hs = d;
                    }
                    f = state.animationFrame - -(model.getHeight() - -1 >> 1);
                    if (e < kx) {
                        kx = e;
                    }
                    if (ks < f) {
                        ks = f;
                    }
                }
            }
            FriendCache font = null;
            int l = 0;
            int m = 0;
            int n = 0;
            int w = 0;
            int p = 0;
            int q = 0;
            int r = 0;
            int s = 0;
            if (def.name != null) {
                // Without a font for the category, no label is measured and its extents stay 0.
                font = TheoraVideoDecoder.pickSamplingMode((byte)-108, def.categoryId);
                if (null != font) {
                    // l is the line count; the lines themselves are read back from BaseNode.lines
                    // below.
                    l = WidgetLayer.fontData.splitLines(def.name, null, BaseNode.lines, null);
                    m = state.animationFrame + (-(def.offsetY * (-SceneRenderer.screenTop + SceneRenderer.screenBottom) / (-SceneRenderer.minTileY + SceneRenderer.maxTileY)));
                    n = def.offsetX * (SceneRenderer.screenRight - SceneRenderer.screenLeft) / (SceneRenderer.maxTileX + -SceneRenderer.minTileX) + state.modelIndex;
                    if (model != null) {
                        // With a model, the label sits above it, its top raised by half the model
                        // height plus the full text height. Without a model, the text is shifted
                        // up by half of l times the font's block width.
                        m -= (model.getHeight() >> 1) + l * font.getLineHeight();
                    } else {
                        m -= l * font.getBlockWidth() / 2;
                    }
                    for (int labelLine = 0; labelLine < l; labelLine++) {
                        String text = BaseNode.lines[labelLine];
                        // Every line except the last is measured without its last four characters;
                        // w ends as the width of the widest line.
                        if (labelLine < l - 1) {
                            text = text.substring(0, text.length() + -4);
                        }
                        int lineWidth = font.measureWidth(text);
                        if (lineWidth > w) {
                            w = lineWidth;
                        }
                    }
                    // p and q are the label's left and right edges around centre n, and r and s
                    // its top and bottom. Each is moved by the offsets and folded into the overall
                    // box.
                    p = -(w / 2) + n + xOffset;
                    if (gs > p) {
                        gs = p;
                    }
                    q = xOffset + (n + w / 2);
                    if (~hs > ~q) {
                        hs = q;
                    }
                    r = m - -yOffset;
                    if (kx > r) {
                        kx = r;
                    }
                    s = m - -(font.getLineHeight() * l) - -yOffset;
                    if (ks < s) {
                        ks = s;
                    }
                }
            }
            // The ~ comparisons reverse the order, so this reads right >= screenLeft, left <=
            // screenRight, bottom >= screenTop and top <= screenBottom: any overlap counts as
            // visible.
            if (~hs <= ~SceneRenderer.screenLeft && ~gs >= ~SceneRenderer.screenRight && ~ks <= ~SceneRenderer.screenTop && kx <= SceneRenderer.screenBottom) {
                SceneRenderer.drawPolygonOverlay(renderer, state, def);
                if (model != null) {
                    // Highlight rings appear only while sharedCounter is positive and either the
                    // location matches PathCost.currentIndex or its ambientSoundId matches
                    // ShadeFilter.defaultBrightness; each match is ignored when that value is -1.
                    if (AnimatedLocation.sharedCounter > 0 && (~PathCost.currentIndex != 0 && ~PathCost.currentIndex == ~state.cacheIndex || ShadeFilter.defaultBrightness != -1 && def.ambientSoundId == ShadeFilter.defaultBrightness)) {
                        int i;
                        // The alpha rises and falls with totalCount: 0 to 50 gives 0 to 100, and
                        // above 50 it falls back, so 75 gives 50 and, after the shift below, the
                        // colour 0x32ffff00.
                        if (ModelBatch.totalCount > 50) {
                            i = 2 * (-ModelBatch.totalCount + 100);
                        } else {
                            i = ModelBatch.totalCount * 2;
                        }
                        i = i << 24 | 0xffff00;
                        // Five fills share the centre and colour, with sizes offset/2 + 7, + 5, +
                        // 3, + 1 and + 0.
                        renderer.queueFill(state.animationFrame, 7 + model.getOffset() / 2, state.modelIndex, i, (byte)112);
                        renderer.queueFill(state.animationFrame, 5 + model.getOffset() / 2, state.modelIndex, i, (byte)107);
                        renderer.queueFill(state.animationFrame, model.getOffset() / 2 - -3, state.modelIndex, i, (byte)103);
                        renderer.queueFill(state.animationFrame, 1 + model.getOffset() / 2, state.modelIndex, i, (byte)108);
                        renderer.queueFill(state.animationFrame, model.getOffset() / 2, state.modelIndex, i, (byte)104);
                    }
                    // The model is drawn with its top-left corner half its size up and to the left
                    // of the centre.
                    model.fillPixelSimple(state.modelIndex - (model.getWidth() >> 1), state.animationFrame - (model.getHeight() >> 1));
                }
                if (def.name != null && font != null) {
                    LocConfig.drawMultilineText(def, renderer, state, l, n, w, font, m, salt ^ 0xa2f);
                }
                if (~def.defaultModelId != 0 || def.name != null) {
                    // The recorded box keeps both the label edges (p, q, r, s) and the model edges
                    // (modelLeft, d, e, f); a part that was not computed contributes 0.
                    BoundingBox box = new BoundingBox(state);
                    box.minY = r;
                    box.maxRow = modelLeft;
                    box.minX = p;
                    box.minPlane = e;
                    box.maxX = s;
                    box.minRow = d;
                    box.maxPlane = f;
                    box.maxY = q;
                    FloorData.boxes.addLast(box, (byte) 62);
                }
                return false;
            }
            return true;
        }
        catch (RuntimeException object) {
            throw ExceptionWrapper.wrap(object, "nl.D(" + xOffset + ',' + (state != null ? "{...}" : "null") + ',' + (def != null ? "{...}" : "null") + ',' + yOffset + ',' + salt + ',' + (renderer != null ? "{...}" : "null") + ')');
        }
    }

    public NodeCursor() {}

    /**
     * Only acts when Fonts.renderMode is 1. Converts the pixel range to cells, returns if it misses the
     * grid, clamps it, then paints inclusively.
     */
    static final void fillTileColors(int startY, int endX, int minX, int startX, int endY) {
        if (Fonts.renderMode == 1) {
            // Integer division truncates toward zero, so with 8 pixels per cell a start of 20
            // gives cell 2 and a start of -5 gives cell 0.
            int tileStartX = startX / Texture1D.bufferCount;
            int tileEndX = endX / Texture1D.bufferCount;
            int tileStartY = startY / TileSet.tileHeight;
            int tileEndY = endY / TileSet.tileHeight;
            // Same as tileStartX < tileWidth, tileEndX >= 0, tileStartY < lastIndex and tileEndY >=
            // 0.
            if (TileSet.tileWidth > tileStartX && -1 >= ~tileEndX && ~tileStartY > ~ToggleSetting2.lastIndex && 0 <= tileEndY) {
                if (tileStartY < 0) {
                    tileStartY = 0;
                }
                if (TileSet.tileWidth <= tileEndX) {
                    tileEndX = TileSet.tileWidth + -1;
                }
                if (tileStartX < minX) {
                    tileStartX = 0;
                }
                if (ToggleSetting2.lastIndex <= tileEndY) {
                    tileEndY = ToggleSetting2.lastIndex + -1;
                }
                for (int row = tileStartY; tileEndY >= row; row++) {
                    // Rows and columns wrap, so the grid acts as a ring offset by animationDelay
                    // and scrollTileX. index = column + row * tileWidth.
                    int rowOffset = ComponentAnimation.wrapIndex(5827, ObjectDefinition.animationDelay + row, ToggleSetting2.lastIndex) * TileSet.tileWidth;
                    for (int col = tileStartX; tileEndX >= col; col++) {
                        int index = ComponentAnimation.wrapIndex(5827, ScrollState.scrollTileX + col, TileSet.tileWidth) + rowOffset;
                        Crc64Key.tileColors[index] = IntValueDecoder.activeId;
                    }
                }
            }
        }
    }

    /**
     * With index 0 the following scan starts at the first bucket; for a larger index, nextNode
     * still returns current unless it is the head of bucket index - 1.
     */
    final BaseData setIndexAndNext(int index) {
        this.index = index;
        return this.nextNode(-124);
    }

    /**
     * index starts at 0 and current at null, so the first nextNode call scans buckets from the
     * start.
     */
    NodeCursor(BufferCache cache) {
        try {
            this.cache = cache;
        }
        catch (RuntimeException runtimeException) {
            throw ExceptionWrapper.wrap(runtimeException, "nl.<init>(" + (cache != null ? "{...}" : "null") + ')');
        }
    }
}
