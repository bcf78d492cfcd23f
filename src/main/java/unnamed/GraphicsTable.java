/*
 * A shared BufferCache, built with size 16 when the class loads.
 */
package unnamed;

/** Spot animations on tiles, keyed by x << 16 | y. */
final class GraphicsTable {
	static BufferCache graphics = new BufferCache(16);
}
