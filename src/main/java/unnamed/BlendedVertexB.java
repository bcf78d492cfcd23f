/*
 * Per-shape table of second triangle vertices, with every shape sharing one row.
 */
package unnamed;

import java.util.Arrays;

/** Second vertex of each triangle of the 13 tile shapes in the blended layout: the full tile's (see BlendedVertexA). */
final class BlendedVertexB {

	static final int[][] values = new int[13][];

	static {
		// All 13 slots hold the same array object, so editing one row edits them all.
		Arrays.fill(values, new int[] {2, 4, 6, 0}); // not in the code: chosen
	}
}
