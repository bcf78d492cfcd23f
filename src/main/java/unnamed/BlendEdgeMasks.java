package unnamed;

/**
 * Edge masks of the 13 tile shapes when the overlay blends its edges, read by TileGrid: per side
 * 0..3, whether the shape has a vertex at that side's midpoint. None, as the full tile
 * (StateFlag.flagTable[0]).
 */
final class BlendEdgeMasks {

	// not in the code: chosen
	static final boolean[][] values = new boolean[13][4];
}
