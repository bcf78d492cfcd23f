/*
 * Reads the shared tile grid by level, x and y, and returns the second model held there.
 */
package unnamed;

/** Looks up the second wall of a tile. */
final class WallLookup {

    /** The second wall of a tile (the other half of a corner wall), or null; see Archive.getLocation. */
    static final Model getTileLocation(int level, int x, int y) {
        MinimapIcon tile = TextureSet.tiles[level][x][y];
        // An empty tile gives null.
        return tile == null ? null : tile.model2;
    }
}
