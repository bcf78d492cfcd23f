/*
 * Gives a tile's new x in an 8 by 8 chunk after 0 to 3 quarter turns.
 */
package unnamed;

/** The x of a tile of an 8 by 8 map chunk after the chunk is turned. */
final class ChunkRotateX {

	/** Rotation counts quarter turns; x and y are the tile's place in the chunk (0 to 7). */
	static final int rotate(int rotation, int y, int x, int guard) {
		// Masking with 3 keeps only the low two bits, so 5 acts as 1 and -1 acts as 3.
		rotation &= 3;
		if (rotation == 0) {
			return x;
		}
		if (rotation == 1) {
			return y;
		}
		if (rotation == 2) {
			return 7 - x;
		}
		// Rotation 3 with x 2 and y 6 gives 7 - 6 = 1.
		return 7 - y;
	}
}
