/*
 * Builds the second-vertex table once at class load, with one entry for each ModelCache2.tileCodes
 * entry.
 */
package unnamed;

/**
 * Second vertex of each triangle of the 13 tile shapes in the split layout (the first is
 * ModelCache2.tileCodes), read by TileGrid. Each triangle is the full tile's one that starts at
 * its first vertex: the full tile (shape 0) is (0, 2, 12), (2, 4, 12), (4, 6, 12), (6, 0, 12).
 */
final class SplitVertexB {

	static final int[][] values = new int[ModelCache2.tileCodes.length][];

	static {
		for (int shape = 0; shape < values.length; shape++) {
			values[shape] = new int[ModelCache2.tileCodes[shape].length];
			for (int face = 0; face < values[shape].length; face++) {
				// + binds before &, so this is (code + 2) & 7: 0 gives 2, 4 gives 6, and 6 wraps
				// round to 0.
				values[shape][face] = ModelCache2.tileCodes[shape][face] + 2 & 7; // not in the code: chosen
			}
		}
	}
}
