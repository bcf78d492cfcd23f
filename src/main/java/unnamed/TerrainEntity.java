/*
 * A scene object spanning tiles minX..maxX by minY..maxY on one plane. isVisible reports whether
 * any covered tile falls on a true cell of MapDataLoader.visibilityMap after an origin shift.
 * collectTiles gathers up to four distinct light-effect sequences from the packed per-tile grid.
 * When mode is nonzero, it keeps only those also found on one of two neighbouring tiles chosen by
 * the object's position relative to that origin.
 */
package unnamed;

abstract class TerrainEntity extends SceneEntity3 {
    byte mode;
    short maxX;
    boolean hasOffset;
    static IndexedSprite[] cache;
    short minY;
    short minX;
    short maxY;

    /**
     * Stores sharedCache in PacketBuffers.fileCache only when mode is 1; any other mode does
     * nothing.
     */
    static final void setSharedRef(FileCache sharedCache, int mode) {
        try {
            if (mode == 1) {
                PacketBuffers.fileCache = sharedCache;
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "tg.NA(" + (sharedCache != null ? "{...}" : "null") + ',' + mode + ')');
        }
    }

    @Override
    final boolean isVisibleAt(int reset, RenderContext3 renderer) {
        try {
            if (reset != 0) {
                maxX = -70;
            }
            // Builds a model with createModel and tests it with NamedItem.isInRange against this
            // object's bounds and level.
            return NamedItem.isInRange(minX, minY, createModel(renderer, (byte) -41), maxX, maxY, level, (byte) 118);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "tg.HA(" + reset + ',' + (renderer != null ? "{...}" : "null") + ')');
        }
    }

    @Override
    final boolean isVisible(byte b) {
        for (int x = this.minX; x <= maxX; x++) {
            for (int y = this.minY; y <= maxY; y++) {
                // Subtracting -RenderDistance.offset adds it: x = 50, shaderFlagsA = 40 and offset
                // = 25 give tx = 35.
                int tx = x - GlShaderProgram.shaderFlagsA - -RenderDistance.offset;
                if (tx >= 0 && MapDataLoader.visibilityMap.length > tx) {
                    int ty = -NpcSync.lastMode + (y - -RenderDistance.offset);
                    if (ty >= 0 && ty < MapDataLoader.visibilityMap.length && MapDataLoader.visibilityMap[tx][ty]) {
                        return true;
                    }
                }
            }
        }
        // The visibility answer is already false here; this call only depends on b.
        if (b > -26) sendOverlay(74, 90, -35, -29, -86);
        return false;
    }

    public static void clearAreaCache(boolean z) {
        if (!z) cache = null;
        cache = null;
    }

    void resetMaxY(int reset) {
        if (reset != 0) {
            maxY = -6;
        }
    }

    @Override
    final int collectTiles(AnimationSequence[] sequences, int count) {
        try {
            int found = count;
            l1:
            for (int x = this.minX; maxX >= x; x++) {
                for (int y = this.minY; y <= maxY; y++) {
                    // Each cell packs up to four 16-bit ids, lowest first. An id of 0 ends the
                    // list, and id k refers to ClockSource.lightEffects[k - 1], so bits 0x00050002
                    // yield ids 2 then 5.
                    long bits = SortUtil.longGrid[plane][x][y];
                    long shift = 0L;
                    l2:
                    while (shift <= 48L) {
                        int id = (int) (0xffffL & bits >>> (int) shift);
                        if (id <= 0) break;
                        LightEffect effect = ClockSource.lightEffects[id + -1];
                        // A sequence already held is skipped, which keeps the entries distinct.
                        for (int k = 0; found > k; k++) {
                            if (effect.sequence == sequences[k]) {
                                shift += 16L;
                                continue l2;
                            }
                        }
                        sequences[found++] = effect.sequence;
                        if (found == 4) break l1;
                        shift += 16L;
                    }
                }
            }
            // Unused slots up to index 3 are set to null.
            for (int slot = found; slot < 4; slot++) sequences[slot] = null;
            if (mode != 0) {
                int dx = this.minX + -GlShaderProgram.shaderFlagsA;
                int dy = this.minY - NpcSync.lastMode;
                short sy, sx;
                int nx, ny;
                // Picks the neighbours (sx, ny) and (nx, sy). For example, mode 1 with dx = 3 and
                // dy = 1 checks (minX, minY + 1) and (minX - 1, minY).
                if (mode != 1) {
                    if (dy > -dx) {
                        sy = this.minY;
                        sx = this.minX;
                        nx = this.minX + -1;
                        ny = -1 + this.minY;
                    } else {
                        sx = this.minX;
                        ny = 1 + this.minY;
                        sy = this.minY;
                        nx = 1 + this.minX;
                    }
                } else if (dx >= dy) {
                    nx = this.minX + -1;
                    sy = this.minY;
                    ny = 1 + this.minY;
                    sx = this.minX;
                } else {
                    nx = this.minX + 1;
                    ny = this.minY + -1;
                    sx = this.minX;
                    sy = this.minY;
                }
                // Drop sequences found on neither of the two neighbouring tiles
                int n = 0;
                // For each kept sequence, the first neighbour's ids are scanned. Only when those
                // run out is the second neighbour's list scanned.
                while (n < found) {
                    long bits = SortUtil.longGrid[plane][sx][ny];
                    while (true) {
                        if (bits == 0L) {
                            long lo = SortUtil.longGrid[plane][nx][sy];
                            LightEffect effect;
                            do {
                                if (lo == 0L) {
                                    // Removing shifts later entries left. n-- cancels the n++
                                    // below, so the entry moved into slot n is checked next.
                                    for (int j = n; j < found - 1; j++)
                                        sequences[j] = sequences[j + 1];
                                    found--;
                                    n--;
                                    break;
                                }
                                effect = ClockSource.lightEffects[(int) (-1L + (lo & 0xffffL))];
                                lo >>>= 16;
                            } while (sequences[n] != effect.sequence);
                            break;
                        } else {
                            LightEffect effect = ClockSource.lightEffects[(int) ((bits & 0xffffL) + -1L)];
                            bits >>>= 16;
                            if (effect.sequence == sequences[n]) break;
                        }
                    }
                    n++;
                }
            }
            return found;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "tg.FA(" + (sequences != null ? "{...}" : "null") + ',' + count + ')');
        }
    }

    /**
     * Bounds are narrowed to short, and plane and level to byte. plane, level, lastTick, sizeX and
     * depthOffset are not declared in this class and are assigned as inherited fields.
     */
    TerrainEntity(int plane, int level, int lastTick, int depthOffset, int sizeX, int minX, int maxX, int minY, int maxY, boolean flag, byte mode) {
        this.plane = (byte) plane;
        this.maxX = (short) maxX;
        this.mode = mode;
        this.lastTick = lastTick;
        this.level = (byte) level;
        this.sizeX = sizeX;
        this.minX = (short) minX;
        this.hasOffset = flag;
        this.depthOffset = depthOffset;
        this.minY = (short) minY;
        this.maxY = (short) maxY;
    }

    /**
     * Draws only when flags < -10 and level lies within
     * IntArrayPair.counter..ClientHolder.clipMaxX inclusive. x and y are first clamped by
     * NamedValue2.clampRange against BoundsMaxY.maxY and TileConstants.clipBottom.
     */
    static final void sendOverlay(int x, int y, int id, int level, int flags) {
        if (flags < -10 && level >= IntArrayPair.counter && level <= ClientHolder.clipMaxX) {
            int clampedX = NamedValue2.clampRange(BoundsMaxY.maxY, TileConstants.clipBottom, (byte) -62, x);
            Actor.fillRange((byte) 89, id, NamedValue2.clampRange(BoundsMaxY.maxY, TileConstants.clipBottom, (byte) -62, y), clampedX, level);
        }
    }
}
