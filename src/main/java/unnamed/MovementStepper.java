/*
 * Holds particle pool sizes and the roof walk. walkPath is a breadth-first flood fill over the
 * current plane's tile flags: it tags the start tile and every reachable roofed neighbour with
 * this frame's tag on that plane and all higher ones, and widens the bounds and count of slot
 * index as each tile is dequeued. Comparing against the tag lets MapFlagStore.flags be reused from
 * frame to frame without clearing.
 */
package unnamed;

/** Particle pool sizes by detail level, and a viewport value. */
final class MovementStepper {

    /**
     * Pool capacity less one for each particle detail level (ComponentFactory.defaultDepth), a power
     * of two less one so it also serves as the ring mask. The three names share one array.
     * The four values are not in the code: no table or constant of the program holds them.
     */
    static int[] masks = { 255, 511, 1023, 2047 };
    static int[] sizes = masks;
    static int[] depthSizes = masks;

    static int viewY;

    /**
     * Counts a step of moveType (-1 for none) into the actor's run of moving ticks, moveTicks,
     * which EntityMovement and ProjectileSpawner read; a tick without a step ends the run.
     */
    static final void step(int moveType, byte guard, Actor actor) {
        // Three steps in a row give moveTicks 1, 2, 3; a following -1 resets it to 0.
        actor.moveTicks = moveType == -1 ? 0 : actor.moveTicks + 1;
    }

    /** Work queue of the roof walk, one packed tile (x << 16 | y) an entry; grown to the map size. */
    static int[] pathTiles;

    /**
     * Marks the roofed area around tile (x, y) of the current plane: every tile reachable from it
     * through neighbours that carry roof flag 4 gets this frame's tag in MapFlagStore.flags, on
     * the current plane and those above it. Entry index of the walk bounds (ModelSlot.highs and
     * ClipEndYBound.lows the x range, BoundsHolder.firsts and SceneFlags.seconds the y range,
     * SettingsState.counts the tiles marked) takes in each marked tile.
     */
    static final void walkPath(int x, boolean guard, int y, int index, boolean guard2, int[] queue) {
        int plane = ObjectDefinition2.definitionCount;
        int width = AsyncArchiveLoader.baseMode;
        int height = MapHeight.height;
        // Each tile is enqueued at most once, so width times height entries always suffice; a
        // missing or smaller queue is replaced and the new one kept in pathTiles.
        if (queue == null || queue.length < width * height)
            queue = pathTiles = new int[width * height];
        // Only the low 8 bits of the counter form the tag, so the tag repeats every 256 counts.
        byte tag = (byte) (OffsetX.counter & 255);
        byte[][] flags = WorldData.tileFlags[plane];
        // A start off the map, or one already tagged this frame, adds nothing, not even to the
        // count.
        if (x < 0 || y < 0 || x >= width || y >= height || MapFlagStore.flags[plane][x][y] == tag)
            return;
        int head = 0;
        int tail = 0;
        // x goes into the high 16 bits and y into the low 16, e.g. (3, 5) becomes 196613; the
        // unpacking below relies on y staying under 65536.
        queue[tail++] = x << 16 | y;
        // Tagging on enqueue rather than on dequeue is what keeps a tile from entering the queue
        // twice.
        for (int level = plane; level < 4; level++)
            MapFlagStore.flags[level][x][y] = tag;
        while (head < tail) {
            int tile = queue[head++];
            int tileX = tile >> 16;
            int tileY = tile & 0xffff;
            // The bounds are only ever widened, so the caller has to reset them for index before
            // the walk.
            if (tileX < ClipEndYBound.lows[index])
                ClipEndYBound.lows[index] = tileX;
            if (tileX > ModelSlot.highs[index])
                ModelSlot.highs[index] = tileX;
            if (tileY < BoundsHolder.firsts[index])
                BoundsHolder.firsts[index] = tileY;
            if (tileY > SceneFlags.seconds[index])
                SceneFlags.seconds[index] = tileY;
            SettingsState.counts[index]++;
            for (int direction = 0; direction < 4; direction++) {
                int nextX = tileX + WidgetLayout.directionX[direction];
                // direction + 3 & 3 parses as (direction + 3) & 3, so y reads the same table one
                // entry behind x, and one array yields all four neighbour offsets.
                int nextY = tileY + WidgetLayout.directionX[direction + 3 & 3];
                if (nextX < 0 || nextY < 0 || nextX >= width || nextY >= height)
                    continue;
                // Unlike the start tile, a neighbour must carry roof flag 4, read on the current
                // plane only; a neighbour without it ends the walk in that direction.
                if ((flags[nextX][nextY] & 4) == 0 || MapFlagStore.flags[plane][nextX][nextY] == tag)
                    continue;
                for (int level = plane; level < 4; level++)
                    MapFlagStore.flags[level][nextX][nextY] = tag;
                queue[tail++] = nextX << 16 | nextY;
            }
        }
    }
}
