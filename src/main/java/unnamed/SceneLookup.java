/*
 * Reads a tile's interactive object from TextureSet.tiles by plane, x and y, and gives null for an
 * empty tile.
 */
package unnamed;

/** Scene tile lookups. */
final class SceneLookup {

	/** The interactive object of the tile, or null. */
	static final SceneObjectBase getSceneObject(int plane, int x, int y) {
		MinimapIcon tile = TextureSet.tiles[plane][x][y];
		return tile == null ? null : tile.sceneObject;
	}
}
