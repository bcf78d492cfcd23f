/*
 * Stores one entry of ResourceEntry.environmentGrid, indexed by chunk x and then chunk y.
 */
package unnamed;

/** Stores the lighting settings of map chunks. */
final class ColorGradient {

	/** Makes settings the lighting of the 8 by 8 tile chunk at chunkX, chunkY. */
	static final void setTile(byte guard, EnvironmentSettings settings, int chunkY, int chunkX) {
		ResourceEntry.environmentGrid[chunkX][chunkY] = settings;
	}
}
