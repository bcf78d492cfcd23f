package unnamed;

/** The map data of the loaded region, and the cache of decoded maps. */
final class MapStore {
	static byte[][][] mapData;
	static ObjectCache2 maps = new ObjectCache2(64);
}
