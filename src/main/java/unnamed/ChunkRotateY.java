/*
 * Gives a tile's new y in an 8 by 8 chunk after 0 to 3 quarter turns.
 */
package unnamed;

/** The y of a tile of an 8 by 8 map chunk after the chunk is turned. */
final class ChunkRotateY {

	/** Rotation counts quarter turns; x and y are the tile's place in the chunk (0 to 7). */
	static final int rotate(int y, byte guard, int rotation, int x) {
		// Masking with 3 makes 4 act as 0 and -2 act as 2.
		rotation &= 3;
		if (rotation == 0) {
			return y;
		}
		if (rotation == 1) {
			// Rotation 1 with a tile at x 2 gives y 7 - 2 = 5, while ChunkRotateX gives x = y for
			// the same turn.
			return 7 - x;
		}
		if (rotation == 2) {
			return 7 - y;
		}
		return x;
	}
}
