/*
 * Chooses movement rules from whether the owner has running enabled: each step costs 3 and isFree
 * is false while running is on, and each step costs 1 and isFree is true while it is off.
 * setRunning and computeMode keep mode at 0 or 1. The static checkEntityVisibility culls a quad in
 * four stages: the active link ranges, a square tile window placed by shared statics, a distance
 * threshold and vertex projection. Quads that pass go into FaceRegistry.entries and advance
 * PlayerSettings.lastWorldId. Every input to the culling comes from static fields, so those fields
 * must be set before it runs.
 */
package unnamed;

final class ClickTarget extends MovementController {

    /**
     * setMode sets this to -41 whenever flag is not -1.
     */
    static int lastState;
    static boolean enabled = true;
    /**
     * isFree sets this to 65 when check is true.
     */
    static int pendingState = 0;
    static boolean rendering;
    /**
     * Sixteen slots exist from the start; clearSlots sets the array to null.
     */
    static GraphicsContext[] slots = new GraphicsContext[16];

    @Override
    final int getCost(int from, int to) {
        // from and to are ignored, so each step costs 3 while the owner has running enabled and 1
        // otherwise.
        if (owner.isRunEnabled(0)) {
            return 3;
        } else {
            return 1;
        }
    }

    final boolean isFree(boolean check) {
        if (check) {
            pendingState = 65;
        }

        // The result is the inverse of isRunEnabled(0), so it is true only while running is off.
        if (owner.isRunEnabled(0)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Adds quad to FaceRegistry.entries when part of it lies on a walkable tile inside the window
     * of 2 * RenderDistance.distance + 1 tiles centred on GlShaderProgram.shaderFlagsA and
     * NpcSync.lastMode, and all four vertices project. Each add advances
     * PlayerSettings.lastWorldId by one, so entries needs a free slot for every accepted quad.
     * Shapes other than 1, 2, 4, 8 and 16 add nothing.
     */
    static final void checkEntityVisibility(QuadData quad, int level, RenderContext3 renderer, byte flags) {
        try {
            // Returns without adding when any active link slot meets all five range groups;
            // -1000000 marks an inactive slot. The five value arrays are read at the same index,
            // so each must be at least as long as rowCache. This check is skipped when
            // rowCache is null or quad.minLevel is below level.
            if (RowFiller.rowCache != null && quad.minLevel >= level) {
                // The scan stops at the first slot that rejects the quad, so later slots are not
                // read for it.
                for (int index = 0; index < RowFiller.rowCache.length; index++) {
                    if (RowFiller.rowCache[index] != -1000000 && (RowFiller.rowCache[index] >= quad.offsets[0] || quad.offsets[1] <= RowFiller.rowCache[index] || RowFiller.rowCache[index] >= quad.offsets[2] || quad.offsets[3] <= RowFiller.rowCache[index])
                            && (DataFile.values[index] >= quad.positions[0] || quad.positions[1] <= DataFile.values[index] || quad.positions[2] <= DataFile.values[index] || quad.positions[3] <= DataFile.values[index])
                            && (quad.positions[0] >= TextureDefinition.paletteCache[index] || TextureDefinition.paletteCache[index] <= quad.positions[1] || TextureDefinition.paletteCache[index] <= quad.positions[2] || TextureDefinition.paletteCache[index] <= quad.positions[3])
                            && (Utf8Codec.rowBufferD[index] >= quad.ranges[0] || Utf8Codec.rowBufferD[index] >= quad.ranges[1] || Utf8Codec.rowBufferD[index] >= quad.ranges[2] || quad.ranges[3] <= Utf8Codec.rowBufferD[index])
                            && (TextureLoader4.rowBufferE[index] <= quad.ranges[0] || TextureLoader4.rowBufferE[index] <= quad.ranges[1] || quad.ranges[2] >= TextureLoader4.rowBufferE[index] || quad.ranges[3] >= TextureLoader4.rowBufferE[index])) {
                        return;
                    }
                }
            }
			
			if (flags >= -72) {
				clearSlots(48);
			}

            if (quad.shape == 1) {
                // x is the start column measured from the window edge. With distance 25,
                // shaderFlagsA 100 and startX 110, x = 35, which lies inside 0..50.
                int x = quad.startX - GlShaderProgram.shaderFlagsA + RenderDistance.distance;
                // ~x >= ~m is the same test as x <= m, so x must lie in 0..2*distance; any other x
                // returns without adding the quad.
                if (x >= 0 && ~x >= ~(RenderDistance.distance + RenderDistance.distance)) {
                    int y = RenderDistance.distance + (quad.startY - NpcSync.lastMode);
                    // A negative start row is clamped up to 0. A start past the far edge cannot
                    // overlap the window, so the method returns.
                    if (y >= 0) {
                        if (y > RenderDistance.distance + RenderDistance.distance) {
                            return;
                        }
                    } else {
                        y = 0;
                    }

                    int maxY = RenderDistance.distance + (-NpcSync.lastMode + quad.endX);
                    // An end row past the window is clamped down to 2*distance. An end below 0
                    // lies wholly before the window and returns.
                    if (RenderDistance.distance + RenderDistance.distance >= maxY) {
                        if (maxY < 0) {
                            return;
                        }
                    } else {
                        maxY = RenderDistance.distance + RenderDistance.distance;
                    }

                    int hitFlag = 0;
                    // Walks rows y..maxY in column x and stops at the first true cell; with y 0
                    // and maxY 50 it reads at most 51 cells.
                    while (maxY >= y) {
                        if (MapDataLoader.visibilityMap[x][y++]) {
                            hitFlag = 1;
                            break;
                        }
                    }

                    if (hitFlag != 0) {
                        // The quad is kept only if boundsB[0] lies at least Crc64Table.threshold
                        // from the camera x that renderScene keeps in TextureSet.sharedCounter.
                        float delta = -quad.positions[0] + TextureSet.sharedCounter;
                        if (delta < 0.0F) {
                            delta *= -1.0F;
                        }

                        // A delta equal to the threshold counts as far enough.
                        if (!(delta < Crc64Table.threshold)) {
                            // && stops at the first vertex that fails to project, so the vertices
                            // after it are not projected.
                            if (NodeIterator.projectVertex(0, quad, (byte) -98) && NodeIterator.projectVertex(1, quad, (byte) -103) && NodeIterator.projectVertex(2, quad, (byte) 101)
                                    && NodeIterator.projectVertex(3, quad, (byte) 68)) {
                                // The post-increment stores at the current lastWorldId and then
                                // advances it; an index past entries.length throws and is wrapped
                                // below.
                                FaceRegistry.entries[PlayerSettings.lastWorldId++] = quad;
                            }
                        }
                    }

                    return;
                }

                return;
            }

            if (quad.shape == 2) {
                // Shape 2 swaps axes. Here x comes from startY against NpcSync.lastMode and the
                // scan walks walkable[y][x]. The distance test uses boundsC[0] and
                // the camera z in CacheFile.resetMarker.
                int x = RenderDistance.distance + -NpcSync.lastMode + quad.startY;
                // Uses the same 0..2*distance test as shape 1, applied to the column taken from
                // startY.
                if (x >= 0 && ~x >= ~(RenderDistance.distance + RenderDistance.distance)) {
                    // The scanned run goes from startX to endY against shaderFlagsA and is clamped
                    // the same way as in shape 1.
                    int y = quad.startX - (GlShaderProgram.shaderFlagsA + -RenderDistance.distance);
                    if (y >= 0) {
                        if (RenderDistance.distance + RenderDistance.distance < y) {
                            return;
                        }
                    } else {
                        y = 0;
                    }

                    int maxY = -GlShaderProgram.shaderFlagsA + (quad.endY + RenderDistance.distance);
                    if (RenderDistance.distance - -RenderDistance.distance >= maxY) {
                        if (maxY < 0) {
                            return;
                        }
                    } else {
                        maxY = RenderDistance.distance + RenderDistance.distance;
                    }

                    int hitFlag = 0;
                    while (maxY >= y) {
                        // Indexes visibilityMap[y][x], the transpose of the [x][y] used by shape
                        // 1.
                        if (MapDataLoader.visibilityMap[y++][x]) {
                            hitFlag = 1;
                            break;
                        }
                    }

                    if (hitFlag != 0) {
                        float delta = CacheFile.resetMarker + -quad.ranges[0];
                        if (delta < 0.0F) {
                            delta *= -1.0F;
                        }

                        // Keeps the quad when delta is at least the threshold.
                        if (!(Crc64Table.threshold > delta)) {
                            if (NodeIterator.projectVertex(0, quad, (byte) 101) && NodeIterator.projectVertex(1, quad, (byte) -99) && NodeIterator.projectVertex(2, quad, (byte) -110)
                                    && NodeIterator.projectVertex(3, quad, (byte) 116)) {
                                FaceRegistry.entries[PlayerSettings.lastWorldId++] = quad;
                            }
                        }
                    }

                    return;
                }

                return;
            }

            if (quad.shape == 16 || quad.shape == 8) {
                int x = RenderDistance.distance + (-GlShaderProgram.shaderFlagsA + quad.startX);
                if (x >= 0 && ~x >= ~(RenderDistance.distance + RenderDistance.distance)) {
                    int y = RenderDistance.distance + (-NpcSync.lastMode + quad.startY);
                    // Shapes 8 and 16 test one cell at startX by startY with no clamping, so
                    // either coordinate outside 0..2*distance returns.
                    if (y >= 0 && y <= RenderDistance.distance + RenderDistance.distance) {
                        if (MapDataLoader.visibilityMap[x][y]) {
                            float delta = -quad.positions[0] + TextureSet.sharedCounter;
                            if (delta < 0.0F) {
                                delta *= -1.0F;
                            }

                            float delta2 = -quad.ranges[0] + CacheFile.resetMarker;
                            if (delta2 < 0.0F) {
                                delta2 *= -1.0F;
                            }

                            // Passes when either axis distance reaches the threshold, so a quad is
                            // dropped here only when it is near on both tested axes.
                            if (!(Crc64Table.threshold > delta) || !(Crc64Table.threshold > delta2)) {
                                if (NodeIterator.projectVertex(0, quad, (byte) -109) && NodeIterator.projectVertex(1, quad, (byte) 78) && NodeIterator.projectVertex(2, quad, (byte) -111)
                                        && NodeIterator.projectVertex(3, quad, (byte) -125)) {
                                    FaceRegistry.entries[PlayerSettings.lastWorldId++] = quad;
                                }
                            }
                        }

                        return;
                    }

                    return;
                }

                return;
            }

            if (quad.shape == 4) {
                // Shape 4 goes on only when offsets[0] minus LoadedRegion.regionBase is above
                // NoiseEffect.seedBase; an equal or lower value adds nothing.
                float f = quad.offsets[0] + -LoadedRegion.regionBase;
                if (!(NoiseEffect.seedBase >= f)) {
                    // x and y are the first and last columns, taken from startY and endX against
                    // lastMode. maxX and maxY are the first and last rows, taken from startX and
                    // endY against shaderFlagsA. Each start is clamped up to 0 and each end down
                    // to 2*distance. The method returns when a start lies past 2*distance or an
                    // end lies below 0.
                    int x = RenderDistance.distance + quad.startY + -NpcSync.lastMode;
                    if (x < 0) {
                        x = 0;
                    } else if (x > RenderDistance.distance + RenderDistance.distance) {
                        return;
                    }

                    int y = -NpcSync.lastMode + (quad.endX + RenderDistance.distance);
                    if (y <= RenderDistance.distance - -RenderDistance.distance) {
                        if (y < 0) {
                            return;
                        }
                    } else {
                        y = RenderDistance.distance + RenderDistance.distance;
                    }

                    int maxX = quad.startX + -GlShaderProgram.shaderFlagsA + RenderDistance.distance;
                    if (maxX >= 0) {
                        if (RenderDistance.distance + RenderDistance.distance < maxX) {
                            return;
                        }
                    } else {
                        maxX = 0;
                    }

                    int maxY = RenderDistance.distance + -GlShaderProgram.shaderFlagsA + quad.endY;
                    if (RenderDistance.distance + RenderDistance.distance >= maxY) {
                        if (maxY < 0) {
                            return;
                        }
                    } else {
                        maxY = RenderDistance.distance + RenderDistance.distance;
                    }

                    int hitFlag = 0;
                    // Scans the rectangle row by row from maxX to maxY and column by column from x
                    // to y. When col passes y, the labelled continue moves to the next row. The
                    // first true cell ends both loops.
                    int row = maxX;

					rows:
                    while (maxY >= row) {
                        int col = x;

                        while (true) {
                            if (y < col) {
                                row++;
                                continue rows;
                            }

                            if (MapDataLoader.visibilityMap[row][col]) {
                                hitFlag = 1;
                                break;
                            }

                            col++;
                        }
                        // Reached only after a hit, because every finished row leaves through the
                        // labelled continue.
                        break;
                    }

                    // Shape 4 has no camera distance test, so a hit goes straight to projection.
                    if (hitFlag != 0) {
                        if (NodeIterator.projectVertex(0, quad, (byte) -108) && NodeIterator.projectVertex(1, quad, (byte) -82) && NodeIterator.projectVertex(2, quad, (byte) 108)
                                && NodeIterator.projectVertex(3, quad, (byte) 126)) {
                            FaceRegistry.entries[PlayerSettings.lastWorldId++] = quad;
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            // Any RuntimeException, such as an index past a range array or past entries, is
            // rethrown through ExceptionWrapper.wrap with the arguments. For quad and renderer it
            // records only whether each is null.
            throw ExceptionWrapper.wrap(e,
                    "ur.D(" + (quad != null ? "{...}" : "null") + ',' + level + ',' + (renderer != null ? "{...}" : "null") + ',' + flags + ')');
        }
    }

    ClickTarget(int i, ClientSettings settings) {
        super(i, settings);
    }

    public static void clearSlots(int i) {
        slots = null;
		if (i != 19098) {
			clearSlots(12);
		}
    }

    @Override
    final void setMode(int flag, int mode) {
        // Stores mode exactly as given; unlike setRunning, it does not limit the value to 0 or 1.
        this.mode = mode;
		if (flag != -1) {
			lastState = -41;
		}
    }

    /**
     * computeMode(119) changes nothing because 119 is not below 55, so the stored mode comes back
     * unchanged.
     */
    final int getState(byte b) {
		if (b != -80) {
			computeMode(119);
		}
        return mode;
    }

    ClickTarget(ClientSettings settings) {
        super(settings);
    }

    @Override
    final void setRunning(boolean running) {
        // Acts only when running is true. The mode becomes 0 while the owner has running enabled,
        // and any value other than 0 or 1 is replaced by 1; e.g. mode 5 with running off ends as
        // 1.
        if (running) {
            if (owner.isRunEnabled(0)) {
                mode = 0;
            }

            if (mode != 1 && mode != 0) {
                // 73 is not below 55, so computeMode does not call back into setRunning and the
                // call cannot recurse.
                mode = computeMode(73);
            }
        }
    }

    @Override
    final int computeMode(int code) {
		// A code below 55 first brings mode to 0 or 1 through setRunning(true); every call returns
		// 1.
		if (code < 55) {
			setRunning(true);
		}
        return 1;
    }
}
