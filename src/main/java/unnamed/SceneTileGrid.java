/*
 * Keeps a byte mask over a landscape, one byte per sample plus a one-pixel border, and a grid of
 * ShadowMap tiles covering it. The constructor sizes the mask and the tile counts from the
 * landscape and the renderer's sample shift. Until createTiles runs, markTilesDirty does nothing.
 * drawSpriteCopy and drawSpriteAlt clip a sprite's alpha bytes to the mask, pass the clipped block
 * to a helper routine that writes it into the mask, and flag the covered tiles dirty.
 * drawSpriteMasked clips a sprite the same way and asks LoginState.isRegionClear about that
 * region. renderTiles draws the tiles whose cells fall inside a visibility window.
 */
package unnamed;

import jaclib.memory.Buffer;
import jaclib.memory.Stream;

final class SceneTileGrid {

    private RenderContext renderer;
    static int sceneCounter = 0;
    int stride;
    private GpuLandscape landscape;
    private int height;
    static IncomingPacketHandler packetHandler = new IncomingPacketHandler(25, 0);
    private int tileRows;
    /**
     * Indexed as column + row * stride; the sprite methods clip to the interior, rows and columns
     * 1 up to height - 2 and stride - 2.
     */
    byte[] mask;
    /**
     * Allocated as [tileColumns][tileRows] by createTiles; tiles without vertices stay null.
     */
    private ShadowMap[][] tiles;
    private int tileColumns;
    private int tileShift;

    // flags every 128-unit tile touched by the given region for rebuilding
    private final void markTilesDirty(int x, int y, int sizeX, int sizeY, int margin)
    {
        // Each range drops the one-pixel border, then maps the first and last covered sample to a
        // 128-sample tile; a start of 129 with extent 256 gives indices (129 - 1) >> 7 = 1 through
        // (129 + 256 - 2) >> 7 = 2.
        if (tiles != null) {
            int minRow = sizeY - 1 >> 7;
            int maxRow = -2 + sizeY + y >> 7;
            int minCol = -1 + x >> 7;
            int maxCol = -1 + x + sizeX + margin >> 7;
            for (int row = minRow; maxRow >= row; row++) {
                ShadowMap[] cols = tiles[row];
                for (int col = minCol; maxCol >= col; col++) {
                    if (cols[col] != null) cols[col].dirty = true;
                }
            }
        }
    }

    /**
     * Moves the position by the sprite size plus one and clips the sprite rectangle to the mask
     * interior. It returns false when nothing is left, and otherwise returns
     * LoginState.isRegionClear for the clipped region, with the row count fixed at 8.
     */
    final boolean drawSpriteMasked(int x, RasterBase raster, boolean reset, int y) {
        try {
            if (!reset) mask = null;
            RasterSprite sprite = (RasterSprite) raster;
            y += sprite.height + 1;
            x += 1 + sprite.width;
            int offset = x + y * stride;
            int spanOffset = sprite.offsetY;
            int width = sprite.pitch;
            // Rows above the interior are skipped: y of -5 gives skip 6, so offset moves down 6
            // rows and y becomes 1.
            if (y <= 0) {
                int skip = -y + 1;
                spanOffset -= skip;
                offset += stride * skip;
                y = 1;
            }
            // pad is how far offset advances after each row of width bytes to reach the next row's
            // start.
            int pad = -width + stride;
            if (y + spanOffset >= height) {
                spanOffset -= 1 + (y + spanOffset + -height);
            }
            if (x <= 0) {
                int skip = -x + 1;
                offset += skip;
                x = 1;
                width -= skip;
                pad += skip;
            }
            // Trims the right edge so x + width ends at stride - 1; stride 66, x 60 and width 10
            // give skip 5 and width 5.
            if (x + width >= stride) {
                int skip = width + x + -stride - -1;
                pad += skip;
                width -= skip;
            }
            // ~spanOffset >= -1 means spanOffset <= 0, so an empty height also returns false.
            if (width <= 0 || ~spanOffset >= -1) return false;
            int rows = 8;
            // end works out to seven rows plus the row pad.
            int end = -stride + rows * stride + pad;
            return LoginState.isRegionClear(end, width, rows, offset, spanOffset, mask, -11873);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "jr.D(" + x + ',' + (raster != null ? "{...}" : "null") + ',' + reset + ',' + y + ')');
        }
    }

    /**
     * Creates one ShadowMap per tile, with its origin at 1 + 128 * index to step past the mask
     * border; a tile with no vertices is stored as null, so rendering and dirty marking skip it.
     */
    final void createTiles(int variant) {
        tiles = new ShadowMap[tileColumns][tileRows];
        if (variant != 1) packetHandler = null;
        for (int row = 0; row < tileRows; row++){
            for (int col = 0; col < tileColumns; col++) {
                tiles[col][row] = new ShadowMap(renderer, this, landscape, col, row, tileShift, 1 + col * 128, row * 128 + 1);
                if (tiles[col][row].vertexCount == 0) tiles[col][row] = null;
            }
        }
    }

    /**
     * Here x picks the mask row and y the column. The clipped block goes to
     * TriangleRasterizer.subtractBlock along with the sprite's alpha bytes, and then the touched
     * tiles are marked dirty. srcOffset and srcPad follow the same clipping within the sprite's
     * own rows.
     */
    final void drawSpriteCopy(byte b, int x, int y, RasterBase raster) {
        try {
            RasterSprite sprite = (RasterSprite) raster;
            x += sprite.height + 1;
            y += 1 + sprite.width;
            int offset = y + stride * x;
            int srcOffset = 0;
            int spanOffset = sprite.offsetY;
            int width = sprite.pitch;
            int pad = -width + stride;
            int srcPad = 0;
            // Top clipping also skips whole source rows of width bytes: x of -2 skips 3 rows,
            // adding 3 * stride to offset and 3 * width to srcOffset.
            if (x <= 0) {
                int skip = -x + 1;
                offset += skip * stride;
                x = 1;
                srcOffset += skip * width;
                spanOffset -= skip;
            }
            // Shrinks spanOffset to height - 1 - x, so the last row written is at most height - 2.
            if (height <= x + spanOffset) spanOffset -= 1 + spanOffset + (x + -height);
            if (y <= 0) {
                int skip = -y + 1;
                offset += skip;
                srcOffset += skip;
                srcPad += skip;
                width -= skip;
                pad += skip;
                y = 1;
            }
            if (y - -width >= stride) {
                int skip = y + width - -1 - stride;
                pad += skip;
                srcPad += skip;
                width -= skip;
            }
            if (b > -96) drawSpriteMasked(77, null, false, 96);
            if (width > 0 && spanOffset > 0) {
                TriangleRasterizer.subtractBlock(offset, 4468, width, srcOffset, spanOffset, sprite.alphaBytes, mask, srcPad, pad);
                // The dirty range uses the clipped position and sizes, so only tiles that were
                // written to are flagged.
                markTilesDirty(x, width, -1, y, spanOffset);
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "jr.E(" + b + ',' + x + ',' + y + ',' + (raster != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * packetHandler ends null whatever b is.
     */
    public static void clearStatics(byte b) {
        packetHandler = null;
        if (b != 115) packetHandler = null;
    }

    /**
     * Clips exactly as drawSpriteCopy does, but passes the block to ClanSettings2.addByteBlock; a
     * b other than 21 also nulls the landscape reference.
     */
    final void drawSpriteAlt(byte b, int x, int y, RasterBase raster) {
        try {
            RasterSprite sprite = (RasterSprite) raster;
            x += sprite.height + 1;
            y += 1 + sprite.width;
            int offset = x * stride + y;
            int srcOffset = 0;
            int spanOffset = sprite.offsetY;
            int width = sprite.pitch;
            if (b != 21) landscape = null;
            int pad = -width + stride;
            int srcPad = 0;
            if (x <= 0) {
                int skip = 1 - x;
                x = 1;
                srcOffset += skip * width;
                offset += skip * stride;
                spanOffset -= skip;
            }
            if (spanOffset + x >= height) spanOffset -= 1 + x - (height + -spanOffset);
            if (y <= 0) {
                int skip = 1 + -y;
                width -= skip;
                pad += skip;
                srcPad += skip;
                y = 1;
                srcOffset += skip;
                offset += skip;
            }
            // width - -y is width + y; the right edge is trimmed to stride - 1 as in the other
            // draw methods.
            if (width - -y >= stride) {
                int skip = -stride + 1 + width + y;
                srcPad += skip;
                pad += skip;
                width -= skip;
            }
            if (width > 0 && spanOffset > 0) {
                ClanSettings2.addByteBlock(1073741824, srcOffset, width, sprite.alphaBytes, spanOffset, pad, offset, srcPad, mask);
                markTilesDirty(x, width, -1, y, spanOffset);
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "jr.B(" + b + ',' + x + ',' + y + ',' + (raster != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Sets render state first: depth test off, culling off, alpha test and blend mode on. Then,
     * for each non-null tile, draws it when any of its cells falls inside the window. visible is
     * indexed by the offset from the origin plus radius, so it must span 2 * radius + 1 on each
     * side. The flush runs after either path.
     */
    final void renderTiles(int radius, boolean[][] visible, int originX, int originY, byte tag, boolean wireframe) {
        try {
            renderer.setDepthTest(-8, false);
            renderer.setCulling((byte) 105, false);
            renderer.setAlphaTest(1, 85);
            renderer.setBlendMode(1, -1);
            renderer.setCullMode(false, -2, false, -119);
            if (tag > -118) tileShift = -119;
            // scale is 1 / (sizeScale * 128); sizeScale 4 gives 1/512.
            float scale = 1.0F / (renderer.sizeScale * 128);
            if (!wireframe) {
                for (int row = 0; row < tileRows; row++) {
                    int y0 = row << tileShift;
                    int y1 = row + 1 << tileShift;
                    for (int col = 0; tileColumns > col; col++) {
                        ShadowMap tile = tiles[col][row];
                        if (tile != null) {
                            // The index buffer has room for 3 entries per vertex; it is filled
                            // with the face ids of each visible cell, and Stream.b() chooses which
                            // stream write method is used.
                            GlBufferAccess buf = renderer.createIndexBuffer(3 * tile.vertexCount, (byte) -126);
                            Buffer buffer = buf.createBuffer(true, true);
                            if (buffer != null) {
                                Stream stream = renderer.mapBuffer(-122, buffer);
                                int count = 0;
                                int x0 = col << tileShift;
                                int x1 = 1 + col << tileShift;
                                for (int ty = y0; y1 > ty; ty++) {
                                    // Rows outside originY plus or minus radius are skipped whole.
                                    if (ty + -originY >= -radius && radius >= ty + -originY) {
                                        // cell starts at x0 + ty * sizeX and advances once per tx,
                                        // even for cells outside the window, so it stays in step
                                        // with tx.
                                        int cell = x0 + ty * landscape.sizeX;
                                        for (int tx = x0; tx < x1; tx++) {
                                            if (-radius <= -originX + tx && ~radius <= ~(tx - originX) && visible[radius + (tx - originX)][radius + (ty + -originY)]) {
                                                short[] detail = landscape.tileFaceIds[cell];
                                                if (detail != null) {
                                                    if (!Stream.b()) {
                                                        for (int k = 0; k < detail.length; k++) {
                                                            count++;
                                                            stream.d(0xffff & detail[k]);
                                                        }
                                                    } else {
                                                        for (int k = 0; k < detail.length; k++) {
                                                            count++;
                                                            stream.c(detail[k] & 0xffff);
                                                        }
                                                    }
                                                }
                                            }
                                            cell++;
                                        }
                                    }
                                }
                                stream.c();
                                // Draws only when the buffer is enabled and at least one id was
                                // written; count / 3 is passed on, so 12 ids give 4.
                                if (buf.isEnabled(21106) && count > 0) {
                                    AffineMatrix matrix = renderer.acquireMatrix(false);
                                    matrix.initTransform(1.0F, false, scale, scale);
                                    matrix.fillSpan(-col, -row, 0);
                                    renderer.setDepthStates(PacketHandler2.opaqueDepth, (byte) -15);
                                    tile.draw(buf, (byte) 126, count / 3);
                                }
                            }
                        }
                    }
                }
            } else {
                // With wireframe set, a tile is rendered once as soon as any one of its cells is
                // visible, and break l1 ends its cell scan.
                for (int row = 0; tileRows > row; row++) {
                    int y0 = row << tileShift;
                    int y1 = row + 1 << tileShift;
                    for (int col = 0; tileColumns > col; col++) {
                        if (tiles[col][row] != null) {
                            int x0 = col << tileShift;
                            int x1 = 1 + col << tileShift;
                            l1: for (int cx = x0; x1 > cx; cx++) {
                                if (cx + -originX >= -radius && -originX + cx <= radius) {
                                    for (int cy = y0; cy < y1; cy++) {
                                        if (-radius <= -originY + cy && cy - originY <= radius && visible[-originX + cx - -radius][cy + -originY - -radius]) {
                                            AffineMatrix matrix = renderer.acquireMatrix(false);
                                            matrix.initTransform(1.0F, false, scale, scale);
                                            matrix.fillSpan(-col, -row, 0);
                                            renderer.setDepthStates(PacketHandler2.opaqueDepth, (byte) -15);
                                            tiles[col][row].render(8643);
                                            break l1;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            renderer.flush();
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "jr.A(" + radius + ',' + (visible != null ? "{...}" : "null") + ',' + originX + ',' + originY + ',' + tag + ',' + wireframe + ')');
        }
    }

    /**
     * Sizes everything from the landscape and renderer. Tile counts are the landscape size >>
     * tileShift, so edge cells that don't fill a whole tile get none; sizeX 100 with tileShift 5
     * gives 3 columns covering 96 cells.
     */
    SceneTileGrid(RenderContext renderer, GpuLandscape landscape) {
        try {
            this.landscape = landscape;
              this.renderer = renderer;
              // Landscape width in mask pixels plus 2 border pixels, e.g. sizeX 64 with tileSize
              // >> sampleShift equal to 1 gives 66.
              this.stride = 2 + (this.landscape.sizeX * this.landscape.tileSize >> this.renderer.sampleShift);
              this.height = (this.landscape.tileSize * this.landscape.sizeY >> this.renderer.sampleShift) + 2;
              // tileShift is 7 + sampleShift - landscape shift; sampleShift 0 with landscape shift
              // 2 gives 5, so each tile spans 32 cells per side.
              this.tileShift = -this.landscape.shift + (7 + this.renderer.sampleShift);
              this.mask = new byte[stride * height];
              this.tileColumns = this.landscape.sizeX >> this.tileShift;
              this.tileRows = this.landscape.sizeY >> this.tileShift;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "jr.<init>(" + (renderer != null ? "{...}" : "null") + ',' + (landscape != null ? "{...}" : "null") + ')');
        }
    }
}
