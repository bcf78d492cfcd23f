/*
 * Per-shape table of the triangle that lies on each side, with every shape sharing one row.
 */
package unnamed;

import java.util.Arrays;

/**
 * For each of the 13 tile shapes in the blended layout, per side 0..3 the triangle lying on it
 * (as EnvironmentSettings.rotationTable): the full tile's, triangle k on side k (see BlendedVertexA).
 */
final class BlendedEdgeTriangles {

	static final int[][] values = new int[13][];

	static {
		// Arrays.fill stores the same array object in all 13 slots, so writing into one row
		// changes every shape's row.
		Arrays.fill(values, new int[] {0, 1, 2, 3}); // not in the code: chosen
	}
}
