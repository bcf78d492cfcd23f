package unnamed;

/**
 * Column offset of the ring-shaped tile colour grid.
 */
final class TileOrigin {
	static int originX;
}
