package unnamed;

final class SceneEntityFinder {
	/** The id that the web addresses carry as a= and that each login sends; a page would give it. */
	static int instanceCount = 0; // not in the code: chosen

	/**
	 * Returns the first entity of the given type on tile (z, x, y), or null if the tile is empty
	 * or has no match.
	 */
	static final TerrainEntity findEntityOfType(int z, int x, int y, Class type) {
		MinimapIcon node = TextureSet.tiles[z][x][y];
		if (node == null) {
			return null;
		}
		for (PoolNode sub = node.poolNode; sub != null; sub = sub.next) {
			TerrainEntity element = sub.entity;
			// Only entities whose first tile (minX, minY) is x, y count.
			if (type.isAssignableFrom(element.getClass()) && x == element.minX && y == element.minY) {
				return element;
			}
		}
		return null;
	}
}
