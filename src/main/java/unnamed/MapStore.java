package unnamed;

/** The map data of the loaded region, and the cache of decoded maps. */
final class MapStore {
	static byte[][][] mapData;
	static BufferCache maps = new BufferCache(64);
}
