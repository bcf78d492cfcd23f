package unnamed;

/**
 * Number of underlay triangles of each of the 13 tile shapes in the blended layout, read by
 * TileGrid: none, as the full tile with an overlay (shape 0) has in the other layouts.
 */
final class BlendedUnderlayCounts {

	// not in the code: chosen
	static final int[] values = new int[13];
}
