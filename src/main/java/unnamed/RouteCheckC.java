/*
 * Combines two separate jobs. The constructor decodes a clan settings change from a buffer: a
 * hash, an optional name, then a zero-terminated list of typed operations. applyTo later replays
 * that change onto a ClanSettings2 whose hash matches. findPath is a breadth-first search over a
 * 128 by 128 window that uses shared queue, visited and cost arrays held in other classes. canStep
 * decides whether a square mover can take one of eight steps against collision flags.
 */
package unnamed;

/**
 * A change to a clan's settings: the settings it is meant for, a new name when one was sent, then
 * typed operations (PacketHandler3.forType), type 0 ending them. Also holds the path search for
 * movers larger than two tiles and the characters of base-37 names.
 */
final class RouteCheckC {
    /**
     * Index k is the character for base-37 digit k: 0 is the underscore, 1 to 26 are the letters
     * and 27 to 36 are the digits.
     */
    static char[] nameCharacters = { '_', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n',
            'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8',
            '9' };
    static ModelCache2 sendObjectOption2 = new ModelCache2(46, 7); // not in the code: chosen (the opcode)
    private final int clanHash;
    private final String clanName;
    private final NodeDeque operations = new NodeDeque();

    RouteCheckC(ByteBuffer buffer) {
        this.clanHash = buffer.readInt(-1);
        // A flag byte of 1 means a name string follows. Any other value leaves clanName null,
        // which applyTo reads as no rename.
        this.clanName = buffer.readUnsignedByte(-122) == 1 ? buffer.readString((byte) 120) : null;
        // Type bytes are read until a 0 appears. Each operation decodes its own payload from the
        // same buffer, so every later read depends on each payload being consumed exactly.
        for (int type = buffer.readUnsignedByte(-122); type != 0; type = buffer.readUnsignedByte(-122)) {
            PacketHandler3 operation = PacketHandler3.forType(type);
            operation.handlePacket((byte) -122, buffer);
            // Operations are kept in arrival order, and applyTo replays them in that order.
            this.operations.addLast(operation, (byte) -30);
        }
    }

    /** Applies the change to the settings it was sent for; other settings are left alone. */
    final void applyTo(int guard, ClanSettings2 settings) {
        // A null target, or one with another hash, is ignored silently.
        if (settings == null || settings.clanHash != this.clanHash)
            return;
        if (this.clanName != null)
            settings.clanName = this.clanName;
        for (PacketHandler3 operation = (PacketHandler3) this.operations.getFirst(-1001); operation != null;
                operation = (PacketHandler3) this.operations.next(0))
            operation.handleMessage(settings, true);
    }

    /**
     * True when none of the mask's bits are set in that tile's flags.
     */
    private static boolean clear(int[][] flags, int x, int y, int mask) {
        return (flags[x][y] & mask) == 0;
    }

    /** True when the size-by-size block at map (x, y) can step by (dx, dy). */
    private static boolean canStep(int[][] flags, int x, int y, int dx, int dy, int size) {
        // The horizontal part checks the column just outside the block on the side it moves to,
        // across all size rows. Example: a block of size 2 at x = 10 moving right checks column
        // 12, rows y and y + 1.
        if (dx != 0) {
            int column = dx < 0 ? x - 1 : x + size;
            int low = dx < 0 ? 0x43a40000 : 0x60e40000;
            int high = dx < 0 ? 0x4e240000 : 0x78240000;
            // A column outside the map counts as blocked.
            if (column < 0 || column >= flags.length)
                return false;
            for (int k = 0; k < size; k++) {
                // The first and last tiles of the edge each test one mask and inner tiles test
                // both, so a block of size 1 tests only low.
                int mask = k == 0 ? low : k == size - 1 ? high : low | high;
                if (!clear(flags, column, y + k, mask))
                    return false;
            }
        }
        // The vertical part works the same way on the row beyond the block, with its own pair of
        // masks.
        if (dy != 0) {
            int row = dy < 0 ? y - 1 : y + size;
            int low = dy < 0 ? 0x43a40000 : 0x4e240000;
            int high = dy < 0 ? 0x60e40000 : 0x78240000;
            if (row < 0 || row >= flags[0].length)
                return false;
            for (int k = 0; k < size; k++) {
                int mask = k == 0 ? low : k == size - 1 ? high : low | high;
                if (!clear(flags, x + k, row, mask))
                    return false;
            }
        }
        // A diagonal step must pass both straight checks above and then the single corner tile
        // diagonally outside the block; the two straight checks have already bounds-checked that
        // tile's coordinates.
        if (dx != 0 && dy != 0) {
            int cornerX = dx < 0 ? x - 1 : x + size;
            int cornerY = dy < 0 ? y - 1 : y + size;
            int mask = dx < 0 ? (dy < 0 ? 0x43a40000 : 0x4e240000) : (dy < 0 ? 0x60e40000 : 0x78240000);
            if (!clear(flags, cornerX, cornerY, mask))
                return false;
        }
        return true;
    }

    /**
     * Breadth-first search, as RouteFinder.findPath does for one tile, for a mover of size by size
     * tiles over a 128 by 128 window centred on the start. On success the tile reached is left in
     * LightEffect2.frameIndex and PathResultY.y.
     */
    static final boolean findPath(int extentA, int shape, int targetFlagsA, int guard, int targetY, int targetX,
            int startX, int targetFlagsB, int size, int startY, CollisionMap collision, int extentB) {
        // Window coordinates are world coordinates minus (start - 64), so the start sits at local
        // (64, 64).
        int offsetX = startX - 64;
        int offsetY = startY - 64;
        // 99 marks the start with a code that no step uses. Only this cell is written here. Any
        // other nonzero entry left in PathVisited.visited counts as already visited, so the grid
        // must be zeroed beforehand.
        PathVisited.visited[64][64] = 99;
        PathCost.costs[64][64] = 0;
        int writeIndex = 0;
        int readIndex = 0;
        // The queue is a ring whose indices wrap with & 0xfff, so it holds at most 4096 pending
        // tiles.
        LocationState.queueX[writeIndex] = startX;
        EntityMovement.queueY[writeIndex++] = startY;
        int[][] flags = collision.flagMap;
        // Direction i moves by (stepX[i], stepY[i]). The first four directions are straight and
        // the last four diagonal, so straight neighbours are queued first. codes[i] is recorded in
        // visited for a tile reached that way.
        int[] stepX = { -1, 1, 0, 0, -1, 1, -1, 1 };
        int[] stepY = { 0, 0, -1, 1, -1, -1, 1, 1 };
        int[] codes = { 2, 8, 1, 4, 3, 9, 6, 12 };
        while (writeIndex != readIndex) {
            int curX = LocationState.queueX[readIndex];
            int curY = EntityMovement.queueY[readIndex];
            readIndex = readIndex + 1 & 0xfff;
            int localX = curX - offsetX;
            int localY = curY - offsetY;
            boolean reached;
            // shape picks the arrival test: -4 means the exact tile, -3 overlap with a rectangle,
            // -2 and -1 the CollisionMap line and area checks, 0 to 3 and 9 object reach, and
            // anything else canReachRect.
            if (shape == -4)
                reached = curX == targetX && curY == targetY;
            else if (shape == -3)
                reached = ReachHelper.intersects(size, extentB, size, extentA, curX, curY, -1, targetX, targetY);
            else if (shape == -2)
                reached = collision.isLineBlocked(targetY, extentA, 128, curY, targetFlagsA, targetX, curX, size, extentB, size);
            else if (shape == -1)
                reached = collision.isAreaReachable(extentB, curY, curX, 0, targetFlagsA, targetX, size, targetY, extentA);
            else if (shape == 0 || shape == 1 || shape == 2 || shape == 3 || shape == 9)
                reached = collision.isObjectReachable(targetFlagsB, targetY, targetX, shape, curY, -4, size, curX);
            else
                reached = collision.canReachRect(shape, size, (byte) 122, targetY, curY, targetFlagsB, curX, targetX);
            // Tiles leave the queue in breadth-first order, so the first tile that passes is one
            // of the fewest steps from the start.
            if (reached) {
                LightEffect2.frameIndex = curX;
                PathResultY.y = curY;
                return true;
            }
            // Every step costs 1, whether straight or diagonal.
            int nextCost = PathCost.costs[localX][localY] + 1;
            // Collision flags are indexed by map coordinates relative to the collision map's base,
            // not by window coordinates.
            int mapX = curX - collision.baseX;
            int mapY = curY - collision.baseY;
            for (int direction = 0; direction < 8; direction++) {
                int nextX = localX + stepX[direction];
                int nextY = localY + stepY[direction];
                // Keeps the whole size-by-size block inside the window. For size 3, a local
                // coordinate may reach at most 125.
                if (nextX < 0 || nextY < 0 || nextX > 128 - size || nextY > 128 - size)
                    continue;
                if (PathVisited.visited[nextX][nextY] != 0)
                    continue;
                // canStep takes the current tile, not the next one, because it tests the edge that
                // the block crosses.
                if (!canStep(flags, mapX, mapY, stepX[direction], stepY[direction], size))
                    continue;
                LocationState.queueX[writeIndex] = curX + stepX[direction];
                EntityMovement.queueY[writeIndex] = curY + stepY[direction];
                writeIndex = writeIndex + 1 & 0xfff;
                // Tiles are marked when queued rather than when dequeued, so no tile is queued
                // twice.
                PathVisited.visited[nextX][nextY] = codes[direction];
                PathCost.costs[nextX][nextY] = nextCost;
            }
        }
        // When no tile is reached, the result points back at the start and false is returned.
        LightEffect2.frameIndex = startX;
        PathResultY.y = startY;
        return false;
    }
}
