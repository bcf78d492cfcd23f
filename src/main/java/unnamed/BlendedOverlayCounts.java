package unnamed;

/**
 * Number of overlay triangles of each of the 13 tile shapes in the blended layout, read by
 * TileGrid: all four of the full tile (see BlendedVertexA), or three where the shape's
 * PlayerMaskReader.groupSizes row holds only three.
 */
final class BlendedOverlayCounts {

	// not in the code: chosen
	static final int[] values = {4, 4, 4, 4, 3, 3, 4, 4, 4, 4, 4, 4, 4};
}
