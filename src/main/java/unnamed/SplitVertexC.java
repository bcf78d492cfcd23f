/*
 * Builds a table shaped like ModelCache2.tileCodes with every entry 12, once at class load.
 */
package unnamed;

import java.util.Arrays;

/**
 * Third vertex of each triangle of the 13 tile shapes in the split layout, read by TileGrid: the
 * full tile's, the centre vertex 12 (see SplitVertexB).
 */
final class SplitVertexC {

	static final int[][] values = new int[ModelCache2.tileCodes.length][];

	static {
		for (int shape = 0; shape < values.length; shape++) {
			// The row lengths copy tileCodes, so a face index is valid in all three vertex tables.
			values[shape] = new int[ModelCache2.tileCodes[shape].length];
			Arrays.fill(values[shape], 12); // not in the code: chosen
		}
	}
}
