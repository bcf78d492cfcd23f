/*
 * One static cache of decoded maps, created with a size of 64.
 */
package unnamed;

/** The cache of decoded maps. */
final class MapStore {
	static BufferCache maps = new BufferCache(64);
}
