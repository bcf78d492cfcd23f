/*
 * Checks whether one tile of TextureSet.tiles is ready. It asks LocationState.isObjectTradeable
 * about each Interface19 location on the tile and combines the answers with AND; a null tile
 * counts as ready.
 */
package unnamed;

/** Tells whether the minimap can draw a tile: the map-scene sprites of its locations are loaded. */
final class TileChecker {

    /**
     * True when every location ObjectRenderer.drawObject draws for the tile (its wall, the
     * objects whose first tile it is, its ground decoration) has its map-scene sprite loaded.
     * Every location is asked, so all missing sprites are requested in one pass.
     */
    static final boolean checkTile(int x, int y, byte guard, int level) {
        MinimapIcon tile = TextureSet.tiles[level][x][y];
        // A null tile has no locations to wait for, so it is ready at once.
        if (tile == null) {
            return true;
        }
        boolean ready = true;
        if (tile.model instanceof Interface19) {
            ready &= LocationState.isObjectTradeable(-21487, (Interface19) tile.model);
        }
        for (PoolNode node = tile.poolNode; node != null; node = node.next) {
            TerrainEntity entity = node.entity;
            // Only an entity whose minX and minY are this tile is checked, so an object spanning
            // several tiles is asked about once, from its corner tile.
            if (entity instanceof Interface19 && entity.minX == x && entity.minY == y) {
                ready &= LocationState.isObjectTradeable(-21487, (Interface19) entity);
            }
        }
        if (tile.sceneObject instanceof Interface19) {
            ready &= LocationState.isObjectTradeable(-21487, (Interface19) tile.sceneObject);
        }
        return ready;
    }
}
