/*
 * Sets a movement mode and a step cost from the owner's game type and run flag, and also holds
 * three static routines. findPath searches breadth-first from a start tile over 128-by-128 windows
 * of visit marks and costs, and leaves the tile where it stopped in LightEffect2.frameIndex and
 * PathResultY.y. resolve picks and advances an actor's base animation from its step.
 * drawCircleScanlines fills a ring and its inner disc into SliderLayout.rows.
 */
package unnamed;

final class PathFinder extends MovementController {

    static IncomingPacketHandler handler = new IncomingPacketHandler(3, 6);
    static int lastAction = -1;
    static int[] pair = new int[2];
    static int[][][] grid;
    static int lastSlot = -1;

    /**
     * Returns true only when the owner's game type equals GameConstants.gameType and running is
     * off; every other case returns false. Passing true also clears the static handler.
     */
    final boolean isIdleState(boolean confirm) {
        if (confirm) {
            handler = null;
        }

        if (this.owner.getGameType(192) == GameConstants.gameType) {
            if (!this.owner.isRunEnabled(0)) {
                return true;
            }
            return false;
        }

        return false;
    }

    PathFinder(ClientSettings config) {
        super(config);
    }

    /**
     * Sets the actor's base animation (secondaryAnim) for this tick and advances it one tick.
     * moveType is EntityMovement's step type (-1 standing, 0 or 1 walking, 2 running), turn the
     * yaw change of this tick and directions its step bits (4 +x, 8 -x, 1 +y, 2 -y). Standing plays
     * the stand animation (opcode 1, else one of the weighted alternates of opcode 52), or the turn
     * animation while turning (opcode 1). Moving plays one of
     * four by the step's direction against the facing, counted in quarter turns of the heading:
     * ahead, a quarter (on the right), behind, three quarters (on the left); the walk group is
     * opcodes 2-5 and the run group opcodes 6-9, in that order.
     */
    static final void resolve(byte guard, int moveType, int turn, Actor actor, int directions) {
        EntityDefinition def = actor.getDefinition(16383);
        int id;
        if (moveType == -1) {
            // A stand animation in play (the fixed one or one of the weighted alternates) goes on;
            // otherwise one is picked.
            int current = actor.secondaryAnim.getSequenceId(false);
            id = turn != 0 && def.turnAnimationId != -1 ? def.turnAnimationId : def.matchesId(16653, current) ? current : def.pickAlternateId(2);
        } else {
            // Bit 4 is tested before bit 8 and bit 1 before bit 2, so when both bits of a pair are
            // set the positive direction wins, and dx and dy stay in -1 to 1.
            int dx = (directions & 4) != 0 ? 1 : (directions & 8) != 0 ? -1 : 0;
            int dy = (directions & 1) != 0 ? 1 : (directions & 2) != 0 ? -1 : 0;
            // The heading as ProjectileSpawner works it out: 0 faces -y, 4096 -x, 8192 +y, 12288 +x.
            int heading = (int) (Math.atan2(-dx, -dy) * 2607.5945876176133);
            // not in the code: chosen (the walk and run groups, and the order of the four directions)
            int quarter = heading - actor.yawSmooth.getPosition((byte) -106) + 2048 >> 12 & 3;
            int[] group = moveType == 2 ? new int[] { def.contrastBoost, def.scale, def.ambientTint, def.renderPriority }
                    : new int[] { def.plane, def.headIcon, def.mapIcon, def.sizeY };
            id = group[quarter];
        }
        actor.secondaryAnim.setSequenceSimple((byte) -120, id);
        actor.secondaryAnim.advance((byte) -108, 1);
    }

    // Rasterises a circle row by row: the outer ring in colorB, the inner disc in colorA.
    static final void drawCircleScanlines(int colorA, int inset, int unused, int rowIndex, int radius, int colorB, int centre) {
        // SceneEntry.buffer is indexed below only by values from 0 to radius, the size passed
        // here.
        TypeRegistry.ensureBuffer(-2, radius);

        int y = 0;
        // halfWidth is the inner disc's radius, so inset is the ring's width. An inset of radius
        // or more clamps halfWidth to 0, and every row the loop fills is then a single colorB
        // span.
        int halfWidth = radius - inset;
        if (halfWidth < 0) {
            halfWidth = 0;
        }

        // r, y and errA walk the outer circle, and xA and errB walk the inner one. stepA and stepB
        // take the odd values 1, 3, 5 and so on, whose running sums are the successive squares.
        int r = radius;
        int errA = -radius;
        int xA = halfWidth;
        int errB = -halfWidth;
        int stepA = -1;
        int stepB = -1;

        // centre is the column of the circle's centre and rowIndex its row; rows rowIndex - radius
        // to rowIndex + radius must exist.
        int[] row = SliderLayout.rows[rowIndex];

        // The centre row is filled as three spans. Example: radius 3 and inset 1 give halfWidth 2,
        // so colorB runs from centre - 3 to centre - 2, then colorA to centre + 2, then colorB to
        // centre + 3.
        int topRow = -halfWidth + centre;
        RotatedSprite.fillArray(colorB, row, 0, topRow, centre - radius);
        int bottomRow = halfWidth + centre;
        RotatedSprite.fillArray(colorA, row, 0, bottomRow, topRow);
        RotatedSprite.fillArray(colorB, row, 0, centre + radius, bottomRow);

        // The walk covers one octant and stops where r meets y. Each pass fills rows rowIndex ± y
        // with half-width r and, when r steps down, rows rowIndex ± r with half-width y, so
        // mirroring covers the whole circle.
        while (r > y) {
            stepB += 2;
            stepA += 2;
            errA += stepA;
            errB += stepB;

            // Stores at buffer[xA] the row where the inner circle's half-width drops below xA. By
            // symmetry that value is the half-width of inner row xA, which is read back below for
            // rows r and y.
            if (errB >= 0 && xA >= 1) {
                SceneEntry.buffer[xA] = y;
                --xA;
                errB -= xA << 1;
            }

            ++y;

            if (errA >= 0) {
                // At or above halfWidth, row r lies outside the inner disc and is one colorB span.
                // Below it, buffer[r] gives the inner half-width, and the row splits into colorB,
                // colorA, colorB.
                if (halfWidth <= --r) {
                    int[] rowUp = SliderLayout.rows[r + rowIndex];
                    int[] rowDown = SliderLayout.rows[rowIndex - r];
                    int xRight = y + centre;
                    int xLeft = -y + centre;
                    RotatedSprite.fillArray(colorB, rowUp, 0, xRight, xLeft);
                    RotatedSprite.fillArray(colorB, rowDown, 0, xRight, xLeft);
                } else {
                    int[] rowUp = SliderLayout.rows[rowIndex + r];
                    int[] rowDown = SliderLayout.rows[rowIndex - r];
                    int xRight = SceneEntry.buffer[r];
                    int xLeft = y + centre;
                    int spanX = -y + centre;
                    int rightEdge = xRight + centre;
                    int leftEdge = -xRight + centre;
                    RotatedSprite.fillArray(colorB, rowUp, 0, leftEdge, spanX);
                    RotatedSprite.fillArray(colorA, rowUp, 0, rightEdge, leftEdge);
                    RotatedSprite.fillArray(colorB, rowUp, 0, xLeft, rightEdge);
                    RotatedSprite.fillArray(colorB, rowDown, 0, leftEdge, spanX);
                    RotatedSprite.fillArray(colorA, rowDown, 0, rightEdge, leftEdge);
                    RotatedSprite.fillArray(colorB, rowDown, 0, xLeft, rightEdge);
                }

                errA -= r << 1;
            }

            int[] rowUp = SliderLayout.rows[rowIndex + y];
            int[] rowDown = SliderLayout.rows[-y + rowIndex];
            int xRight = centre + r;
            int xLeft = -r + centre;

            if (halfWidth <= y) {
                RotatedSprite.fillArray(colorB, rowUp, 0, xRight, xLeft);
                RotatedSprite.fillArray(colorB, rowDown, 0, xRight, xLeft);
            } else {
                // While xA, the inner walk's current half-width, is still at or above y, it is the
                // inner span for row y; past that point the value stored earlier for row y is
                // used.
                int spanX = y > xA ? SceneEntry.buffer[y] : xA;
                int rightEdge = spanX + centre;
                int leftEdge = -spanX + centre;
                RotatedSprite.fillArray(colorB, rowUp, 0, leftEdge, xLeft);
                RotatedSprite.fillArray(colorA, rowUp, 0, rightEdge, leftEdge);
                RotatedSprite.fillArray(colorB, rowUp, 0, xRight, rightEdge);
                RotatedSprite.fillArray(colorB, rowDown, 0, leftEdge, xLeft);
                RotatedSprite.fillArray(colorA, rowDown, 0, rightEdge, leftEdge);
                RotatedSprite.fillArray(colorB, rowDown, 0, xRight, rightEdge);
            }
        }
    }

    @Override
    final void setMode(int i, int mode) {
        if (i != -1) {
            lastAction = 91;
        }

        this.mode = mode;
    }

    PathFinder(int value, ClientSettings config) {
        super(value, config);
    }

    /**
     * Returns 3 for another game type or while running. Otherwise it returns 1 when i is 0 or the
     * owner's modeTracker reads 1, and 2 in all other cases. Example: same game type, run off, i =
     * 5 and tracker 0 give 2.
     */
    @Override
    final int getCost(int i, int ignored) {
        if (this.owner.getGameType(192) == GameConstants.gameType) {
            if (this.owner.isRunEnabled(0)) {
                return 3;
            } else if (i == 0 || this.owner.modeTracker.getValue((byte) -80) == 1) {
                return 1;
            } else {
                return 2;
            }
        } else {
            return 3;
        }
    }

    /**
     * Another game type forces mode 1, and running forces mode 0. With the same game type and
     * running off, mode is kept unless it lies outside 0 and 1, in which case computeMode replaces
     * it with 1.
     */
    @Override
    final void setRunning(boolean check) {
        if (!check) {
            lastAction = 88;
        }

        if (this.owner.getGameType(192) != GameConstants.gameType) {
            this.mode = 1;
        } else if (this.owner.isRunEnabled(0)) {
            this.mode = 0;
        }

        if (this.mode != 0 && this.mode != 1) {
            this.mode = this.computeMode(102);
        }
    }

    /**
     * Always returns 1. setRunning passes 102, which is at least 55, so setMode is not reached
     * from there.
     */
    @Override
    final int computeMode(int check) {
        if (check < 55) {
            setMode(-42, -93);
        }

        return 1;
    }

    public static void release(int check) {
        pair = null;
        grid = null;

        if (check != -1) {
            grid = null;
        }

        handler = null;
    }

    /**
     * Returns mode; any check other than -80 first calls isIdleState(true), which clears handler.
     */
    final int getState(byte check) {
        if (check != -80) {
            isIdleState(true);
        }

        return this.mode;
    }

    // Breadth-first search over a 128x128 window centred on the start tile.
    static final boolean findPath(
        int targetY,
        int check,
        CollisionMap map,
        int startY,
        int destWidth,
        int targetX,
        int destHeight,
        int startX,
        int limit,
        int moveType,
        int extra
    ) {
        try {
            // offsetX and offsetY shift world tiles into the window so that the start sits at
            // local (64, 64), where local = world - offset.
            int x = startX;
            int y = startY;

            int centreX = 64;
            int centreY = 64;
            int offsetX = startX - centreX;
            int offsetY = -centreY + startY;

            // A non-zero mark means a tile has been queued. Only the start is marked here, so
            // every other window entry must already be 0 or that tile is never queued. The marks
            // below record the step into each tile: 2 for -x, 8 for +x, 1 for -y, 4 for +y, and
            // each diagonal the sum of its two.
            PathVisited.visited[centreX][centreY] = 99;

            if (check != 1) {
                lastAction = 123;
            }

            PathCost.costs[centreX][centreY] = 0;

            // queueX and queueY form one ring of 4096 entries that share an index, and both ends
            // wrap with & 4095.
            int queueEnd = 0;
            LocationState.queueX[queueEnd] = x;

            int queueStart = 0;
            EntityMovement.queueY[queueEnd++] = y;

            int[][] flags = map.flagMap;

            while (queueStart != queueEnd) {
                x = LocationState.queueX[queueStart];
                y = EntityMovement.queueY[queueStart];

                int localX = -offsetX + x;
                int localY = y - offsetY;
                queueStart = 1 + queueStart & 4095;

                // mapX and mapY index map.flagMap relative to its base; the checks below read from
                // mapX - 1 to mapX + 2, and likewise in y.
                int mapX = x - map.baseX;
                int mapY = y + -map.baseY;

                // moveType picks the goal test for each dequeued tile. Tiles leave the queue in
                // order of steps taken, so the first tile that passes is among the fewest steps
                // from the start.
                switch (moveType) {
                    case -1:
                        if (map.isAreaReachable(destWidth, y, x, 0, limit, targetX, 2, targetY, destHeight)) {
                            PathResultY.y = y;
                            LightEffect2.frameIndex = x;
                            return true;
                        }
                        break;
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 9:
                        if (map.isObjectReachable(extra, targetY, targetX, moveType, y, -4, 2, x)) {
                            LightEffect2.frameIndex = x;
                            PathResultY.y = y;
                            return true;
                        }
                        break;
                    case -3:
                        if (ReachHelper.intersects(2, destWidth, 2, destHeight, x, y, -1, targetX, targetY)) {
                            LightEffect2.frameIndex = x;
                            PathResultY.y = y;
                            return true;
                        }
                        break;
                    case -4:
                        // ~y == ~targetY holds exactly when y == targetY.
                        if (x == targetX && ~y == ~targetY) {
                            PathResultY.y = y;
                            LightEffect2.frameIndex = x;
                            return true;
                        }
                        break;
                    case -2:
                        if (map.isLineBlocked(targetY, destHeight, 128, y, limit, targetX, x, 2, destWidth, 2)) {
                            PathResultY.y = y;
                            LightEffect2.frameIndex = x;
                            return true;
                        }
                        break;
                    default:
                        if (map.canReachRect(moveType, 2, (byte) 125, targetY, y, extra, x, targetX)) {
                            PathResultY.y = y;
                            LightEffect2.frameIndex = x;
                            return true;
                        }
                }

                // x - -1 adds one, so each queued tile's cost is its step count from the start,
                // which has cost 0.
                int cost = PathCost.costs[localX][localY] - -1;

                // A straight step needs the new tile inside the window (here localX > 0; on the +
                // sides < 126, which keeps a 2-wide footprint within 128). It also needs an
                // unmarked target and clear masked flag bits on the two tiles the 2x2 footprint
                // newly covers.
                if (localX > 0 && PathVisited.visited[-1 + localX][localY] == 0 && (flags[-1 + mapX][mapY] & 0x43a40000) == 0 && (flags[-1 + mapX][1 + mapY] & 0x4e240000) == 0) {
                    LocationState.queueX[queueEnd] = x - 1;
                    EntityMovement.queueY[queueEnd] = y;
                    queueEnd = 0xfff & 1 + queueEnd;
                    PathVisited.visited[-1 + localX][localY] = 2;
                    PathCost.costs[-1 + localX][localY] = cost;
                }

                if (localX < 126 && PathVisited.visited[1 + localX][localY] == 0 && (flags[mapX - -2][mapY] & 0x60e40000) == 0 && (flags[2 + mapX][1 + mapY] & 0x78240000) == 0) {
                    LocationState.queueX[queueEnd] = 1 + x;
                    EntityMovement.queueY[queueEnd] = y;
                    PathVisited.visited[1 + localX][localY] = 8;
                    queueEnd = 0xfff & 1 + queueEnd;
                    PathCost.costs[localX - -1][localY] = cost;
                }

                if (localY > 0 && PathVisited.visited[localX][-1 + localY] == 0 && (flags[mapX][-1 + mapY] & 0x43a40000) == 0 && (flags[1 + mapX][-1 + mapY] & 0x60e40000) == 0) {
                    LocationState.queueX[queueEnd] = x;
                    EntityMovement.queueY[queueEnd] = y - 1;
                    PathVisited.visited[localX][-1 + localY] = 1;
                    queueEnd = 0xfff & 1 + queueEnd;
                    PathCost.costs[localX][-1 + localY] = cost;
                }

                if (localY < 126 && PathVisited.visited[localX][1 + localY] == 0 && (flags[mapX][2 + mapY] & 0x4e240000) == 0 && (flags[1 + mapX][2 + mapY] & 0x78240000) == 0) {
                    LocationState.queueX[queueEnd] = x;
                    EntityMovement.queueY[queueEnd] = y - -1;
                    PathVisited.visited[localX][1 + localY] = 4;
                    queueEnd = 0xfff & 1 + queueEnd;
                    PathCost.costs[localX][localY - -1] = cost;
                }

                // Diagonal steps check the three tiles the footprint newly covers, each against
                // its own mask.
                if (localX > 0 && localY > 0 && PathVisited.visited[localX - 1][-1 + localY] == 0 && (flags[mapX - 1][mapY] & 0x4fa40000) == 0 && (flags[-1 + mapX][-1 + mapY] & 0x43a40000) == 0 && (flags[mapX][-1 + mapY] & 0x63e40000) == 0) {
                    LocationState.queueX[queueEnd] = x + -1;
                    EntityMovement.queueY[queueEnd] = y + -1;
                    PathVisited.visited[-1 + localX][localY + -1] = 3;
                    queueEnd = 0xfff & 1 + queueEnd;
                    PathCost.costs[-1 + localX][-1 + localY] = cost;
                }

                if (localX < 126 && localY > 0 && PathVisited.visited[1 + localX][localY - 1] == 0 && (flags[mapX - -1][-1 + mapY] & 0x63e40000) == 0 && (flags[2 + mapX][-1 + mapY] & 0x60e40000) == 0 && (flags[2 + mapX][mapY] & 0x78e40000) == 0) {
                    LocationState.queueX[queueEnd] = 1 + x;
                    EntityMovement.queueY[queueEnd] = y + -1;
                    PathVisited.visited[localX - -1][localY - 1] = 9;
                    queueEnd = 0xfff & 1 + queueEnd;
                    PathCost.costs[localX - -1][localY - 1] = cost;
                }

                if (localX > 0 && localY < 126 && PathVisited.visited[localX - 1][1 + localY] == 0 && (flags[-1 + mapX][1 + mapY] & 0x4fa40000) == 0 && (flags[-1 + mapX][mapY - -2] & 0x4e240000) == 0 && (flags[mapX][2 + mapY] & 0x7e240000) == 0) {
                    LocationState.queueX[queueEnd] = -1 + x;
                    EntityMovement.queueY[queueEnd] = 1 + y;
                    queueEnd = 0xfff & 1 + queueEnd;
                    PathVisited.visited[-1 + localX][1 + localY] = 6;
                    PathCost.costs[localX - 1][localY - -1] = cost;
                }

                if (localX < 126 && localY < 126 && PathVisited.visited[localX - -1][localY - -1] == 0 && (flags[mapX - -1][2 + mapY] & 0x7e240000) == 0 && (flags[2 + mapX][mapY - -2] & 0x78240000) == 0 && (flags[2 + mapX][mapY - -1] & 0x78e40000) == 0) {
                    LocationState.queueX[queueEnd] = 1 + x;
                    // localY - -1 + offsetY equals y + 1, the same world row that the other +y
                    // steps queue.
                    EntityMovement.queueY[queueEnd] = localY - -1 + offsetY;
                    PathVisited.visited[localX - -1][localY - -1] = 12;
                    queueEnd = 0xfff & queueEnd - -1;
                    PathCost.costs[localX - -1][localY - -1] = cost;
                }
            }

            // When the queue empties with no goal met, the last dequeued tile is reported and
            // false is returned.
            LightEffect2.frameIndex = x;
            PathResultY.y = y;
            return false;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e,
                    "fp.D(" + targetY + ',' + check + ',' + (map != null ? "{...}" : "null") + ',' + startY + ',' + destWidth
                    + ',' + targetX + ',' + destHeight + ',' + startX + ',' + limit + ',' + moveType + ',' + extra + ')');
        }
    }
}
