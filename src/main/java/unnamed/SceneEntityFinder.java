package unnamed;

final class SceneEntityFinder {
	static int instanceCount;

	/**
	 * Returns the first entity of the given type on tile (z, x, y), or null if the tile is empty
	 * or has no match.
	 */
	static final SceneEntity findEntityOfType(int z, int x, int y, Class type) {
		MinimapIcon node = TextureSet.tiles[z][x][y];
		if (node == null) {
			return null;
		}
		for (PoolNode sub = node.poolNode; sub != null; sub = sub.next) {
			SceneEntity element = sub.entity;
			// Only entities whose own tileX and tileY equal x and y count.
			if (type.isAssignableFrom(element.getClass()) && x == element.tileX && y == element.tileY) {
				return element;
			}
		}
		return null;
	}
}
