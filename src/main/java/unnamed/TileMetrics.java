/*
 * Holds one shared tile size, which stays zero until another class sets it.
 */
package unnamed;

/** Size of a tile in scene units. */
final class TileMetrics {
	static int tileSize = 0;
}
