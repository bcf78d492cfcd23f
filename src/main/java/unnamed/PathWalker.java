/*
 * Collects static helpers: a camera tile-walking step, an interface action-text lookup, a parity
 * helper and canvas sizing. stepPath runs only in map mode 2. It stamps a tag into one column of
 * MapFlagStore.flags and resets shared bounds arrays. It then either probes the tile under the
 * camera or traces a line from the camera tile towards a target tile, calling
 * MovementStepper.walkPath at the first tile whose flag bit 4 is set. The static fields are nulled
 * by clearStatics and by some argument checks in the other methods.
 */
package unnamed;

import java.awt.Canvas;
import java.awt.Dimension;

final class PathWalker {

    static IncomingPacketHandler readItems = new IncomingPacketHandler(5, -2);
    static BufferCache bufferCache = new BufferCache(8);
    static String[] labels;
    int index;

    /**
     * World coordinates become tile indices by >> 9, so 1024 is tile 2; tileFlags is indexed by
     * ObjectDefinition2.definitionCount, then tile x, then tile y.
     */
    static final void stepPath(int token) {
        if (ClientHolder.settings.mapModeSetting.getValue((byte) -80) == 2) {
            // Writes (counter - 4) & 255 into one column, chosen by counter % baseMode,
            // across all 4 planes.
            byte tag = (byte) (-4 + OffsetX.counter & 255);
            // Counter 2 gives (2 - 4) & 255 = 254, stored as byte -2; the column is the counter
            // modulo baseMode.
            int column = OffsetX.counter % AsyncArchiveLoader.baseMode;
            for (int plane = 0; plane < 4; plane++) {
                for (int tile = 0; tile < MapHeight.height; tile++) {
                    MapFlagStore.flags[plane][column][tile] = tag;
                }
            }
            // ~definitionCount != -4 is true unless definitionCount is 3, so value 3 skips
            // everything after the column stamp.
            if (~ObjectDefinition2.definitionCount != -4) {
                for (int index = 0; index < 2; index++) {
                    ModelSlot.highs[index] = -1000000;
                    ClipEndYBound.lows[index] = 1000000;
                    SettingsState.counts[index] = 0;
                    BoundsHolder.firsts[index] = 1000000;
                    SceneFlags.seconds[index] = 0;
                }
                // The target defaults to the local player's lastTick and sizeX fields and is
                // replaced by TerrainDecoder.instanceCount and ViewportNode.sharedIndex when
                // viewMode is not 1.
                int targetX = InterfaceState.localPlayer.lastTick;
                if (token != -1600578327) {
                    readItems = null;
                }
                int targetY = InterfaceState.localPlayer.sizeX;
                // ~instanceCount == 0 holds only when TerrainDecoder.instanceCount is -1; then,
                // outside view mode 1, only the camera's own tile is probed, and only when the
                // tile value minus archiveOffset is below 3200.
                if (ResourceCache.viewMode != 1 && ~TerrainDecoder.instanceCount == 0) {
                    int tileValue = WidgetRenderCache.getTileValue(122, ObjectDefinition2.definitionCount, ObjectCache2.instanceCount, CameraState.counter2);
                    if (-ArchiveHolder.archiveOffset + tileValue < 3200 && (WorldData.tileFlags[ObjectDefinition2.definitionCount][CameraState.counter2 >> 9][ObjectCache2.instanceCount >> 9] & 4) != 0) {
                        MovementStepper.walkPath(CameraState.counter2 >> 9, true, ObjectCache2.instanceCount >> 9, 1, false, MovementStepper.pathTiles);
                      }
                } else {
                    if (ResourceCache.viewMode != 1) {
                        targetX = TerrainDecoder.instanceCount;
                        targetY = ViewportNode.sharedIndex;
                    }
                    if ((4 & WorldData.tileFlags[ObjectDefinition2.definitionCount][targetX >> 9][targetY >> 9]) != 0) {
                        MovementStepper.walkPath(targetX >> 9, true, targetY >> 9, 0, false, MovementStepper.pathTiles);
                    }
                    if (CounterWithFlag.lastCounter < 2560) {
                        int curX = CameraState.counter2 >> 9;
                        int curY = ObjectCache2.instanceCount >> 9;
                        int destX = targetX >> 9;
                        int destY = targetY >> 9;
                        // dx and dy are absolute tile distances; camera tile 5 and target tile 2
                        // give dx 3.
                        int dx;
                        if (curX < destX) {
                            dx = -curX + destX;
                        } else {
                            dx = curX - destX;
                        }
                        int dy;
                        if (destY > curY) {
                            dy = destY - curY;
                        } else {
                            dy = -destY + curY;
                        }
                        // Runs only when the tiles differ and each distance is within baseMode and
                        // MapHeight.height; otherwise it falls through to the debug log.
                        if ((dx != 0 || ~dy != -1) && dx > -AsyncArchiveLoader.baseMode && AsyncArchiveLoader.baseMode > dx && ~dy < ~-MapHeight.height && MapHeight.height > dy) {
                            // walk the line towards the target in 16.16 fixed point, stopping at the first flagged tile
                            if (dy < dx) {
                                // With x as the major axis, x moves one tile per step and the
                                // 16.16 error starts at half a tile; dx 4 and dy 2 give slope
                                // 32768, so y also moves on steps 1 and 3.
                                int slope = dy * 65536 / dx;
                                int error = 32768;
                                while (curX != destX) {
                                    if (~curX > ~destX) {
                                        curX++;
                                    } else if (curX > destX) {
                                        curX--;
                                    }
                                    // Each single-axis move is tested on its own, so the corner
                                    // tile of a diagonal step is checked too.
                                    if ((4 & WorldData.tileFlags[ObjectDefinition2.definitionCount][curX][curY]) != 0) {
                                        MovementStepper.walkPath(curX, true, curY, 1, false, MovementStepper.pathTiles);
                                        return;
                                    }
                                    error += slope;
                                    if (error >= 65536) {
                                        error -= 65536;
                                        if (destY <= curY) {
                                            if (curY > destY) {
                                                curY--;
                                            }
                                        } else {
                                            curY++;
                                        }
                                        if ((4 & WorldData.tileFlags[ObjectDefinition2.definitionCount][curX][curY]) != 0) {
                                            MovementStepper.walkPath(curX, true, curY, 1, false, MovementStepper.pathTiles);
                                            return;
                                        }
                                    }
                                }
                                // Reaching the target without meeting a flagged tile ends the step
                                // without walking.
                                return;
                            }
                            // Here dy >= dx, and dy is at least 1 because identical tiles were
                            // excluded, so the division cannot be by zero.
                            int slope = 65536 * dx / dy;
                            int error = 32768;
                            while (destY != curY) {
                                if (~curY <= ~destY) {
                                    if (destY < curY) {
                                        curY--;
                                    }
                                } else {
                                    curY++;
                                }
                                if ((4 & WorldData.tileFlags[ObjectDefinition2.definitionCount][curX][curY]) != 0) {
                                    MovementStepper.walkPath(curX, true, curY, 1, false, MovementStepper.pathTiles);
                                    return;
                                }
                                error += slope;
                                // ~error <= -65537 is the same test as error >= 65536.
                                if (~error <= -65537) {
                                    if (curX < destX) {
                                        curX++;
                                    } else if (curX > destX) {
                                        curX--;
                                    }
                                    error -= 65536;
                                    if ((WorldData.tileFlags[ObjectDefinition2.definitionCount][curX][curY] & 4) != 0) {
                                        MovementStepper.walkPath(curX, true, curY, 1, false, MovementStepper.pathTiles);
                                        return;
                                    }
                                }
                            }
                            return;
                        }
                        // Reached only when the distance checks fail; logs the camera tile, the
                        // target tile and the base region.
                        ErrorReporter.report((byte) -61, "RC: " + curX + "," + curY + " " + destX + "," + destY + " " + BaseRegionX.baseRegionX + "," + ItemDefLoader.baseRegionY, null);
                    }
                }
            }
        }
    }

    /**
     * Returns null when the component's flag index is 0, or when its text is null or blank unless
     * Transform3D.showHidden is set, in which case it returns "Hidden-use"; any RuntimeException
     * is rethrown wrapped with a summary of the arguments.
     */
    static final String getActionText(byte b, InterfaceComponent component) {
        try {
            // Any b above -29 also nulls the shared readItems handler.
            if (b > -29) {
                readItems = null;
            }
            if (client.getInterfaceFlags(component).getFlagIndex((byte) -120) == 0) {
                return null;
            }
            if (component.text == null || component.text.trim().length() == 0) {
                if (Transform3D.showHidden) {
                    return "Hidden-use";
                }
                return null;
            }
            return component.text;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "at.B(" + b + ',' + (component != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Only mode 9 reports parity: mode 9 with value 6 returns 1, with value 7 returns 2, and any
     * other mode returns 0.
     */
    static final byte getParityState(byte b, int mode, int value) {
        if (mode != 9) {
            return 0;
        }
        if ((1 & value) == 0) {
            return 1;
        }
        return 2;
    }

    /**
     * Passes the canvas size to EnvironmentMapper, then attaches the canvas to the shared renderer
     * with the LevelControl and ScreenConfig pair, or with the TextureDefinition4 and RenderQueue
     * pair when renderMode is 1.
     */
    static final void paintCanvas(Canvas canvas, int i) {
        try {
            if (i <= 20) {
                labels = null;
            }
            Dimension size = canvas.getSize();
            EnvironmentMapper.updateRenderTarget(size.height, -10914, size.width);
            if (Fonts.renderMode != 1) {
                BaseDefinition.renderer.attachCanvasSized(canvas, LevelControl.lastLevel, ScreenConfig.viewWidth);
              } else {
                BaseDefinition.renderer.attachCanvasSized(canvas, TextureDefinition4.sharedCount, RenderQueue.offsetCounter);
              }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "at.C(" + (canvas != null ? "{...}" : "null") + ',' + i + ')');
        }
    }

    @Override
    public final String toString() {
        // Calling toString on this type always throws.
        throw new IllegalStateException();
    }

    public static void clearStatics(int i) {
        // All three statics end null whatever i is.
        if (i != 19434) readItems = null;
        bufferCache = null;
        labels = null;
        PathWalker.readItems = null;
    }

    PathWalker(int index) {
        this.index = index;
    }
}
