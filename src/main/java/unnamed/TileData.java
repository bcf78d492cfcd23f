package unnamed;

/** Terrain of the scene. */
final class TileData {
	static byte[][][] terrain;
}
