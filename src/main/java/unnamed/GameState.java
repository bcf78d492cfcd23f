/*
 * Queues hosts for a ping worker, each with a time that the worker fills in, and keeps static
 * login and scene-load state. reset clears the load state, and setLocationRef unlinks one entity
 * from a scene tile.
 */
package unnamed;

/**
 * A host queued for the ping worker; pingMillis is -1 until the worker has measured it. The statics
 * hold the login step and load state of the game.
 */
final class GameState extends BaseData {
    String host;
    /**
     * This field is volatile so that a time written on the worker thread is seen by the thread
     * that reads it.
     */
    volatile int pingMillis = -1;
    static int loginStep = 0;
    static int loadCount;
    static int counter;
    static boolean loaded;
    static int readyFlag;
    static FontData soundData;

    GameState(String host) {
        this.host = host;
    }

    /** Clears the load state kept for the scene being built. */
    static final void reset(int guard) {
        loadCount = 0;
        loaded = false;
        readyFlag = 0;
    }

    /**
     * Takes the first entity of the given class whose rectangle starts at tile x, y out of that
     * tile's entity list and out of the scene's lists of entities to draw (TileGrid.unlinkEntity,
     * as a removed wall or decoration is taken out).
     */
    static final void setLocationRef(int level, int x, int y, Class type) {
        MinimapIcon tile = TextureSet.tiles[level][x][y];
        // A tile that was never created holds nothing to remove.
        if (tile == null)
            return;
        PoolNode previous = null;
        for (PoolNode node = tile.poolNode; node != null; node = node.next) {
            TerrainEntity entity = node.entity;
            if (type.isAssignableFrom(entity.getClass()) && entity.minX == x && entity.minY == y) {
                // Removing the head moves tile.poolNode on; otherwise the previous node skips over
                // the match.
                if (previous == null)
                    tile.poolNode = node.next;
                else
                    previous.next = node.next;
                TileGrid.unlinkEntity(entity);
                // Only the first match is removed; any others with the same origin stay.
                return;
            }
            previous = node;
        }
    }
}
