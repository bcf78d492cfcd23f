/*
 * Per-shape table of first triangle vertices, with every shape sharing one row.
 */
package unnamed;

import java.util.Arrays;

/**
 * First vertex of each triangle of the 13 tile shapes in the blended layout (the third is
 * PlayerMaskReader.groupSizes), read by TileGrid. Every shape takes the full tile's row, as
 * ModelCache2.tileCodes[0]: (0, 2, 12), (2, 4, 12), (4, 6, 12), (6, 0, 12).
 */
final class BlendedVertexA {

	static final int[][] values = new int[13][];

	static {
		// All 13 slots hold the same array object, so editing one row edits them all.
		Arrays.fill(values, new int[] {0, 2, 4, 6}); // not in the code: chosen
	}
}
