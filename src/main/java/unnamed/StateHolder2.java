package unnamed;

/** The flag of each tile of the map area being scanned. */
final class StateHolder2 {
	static byte[][] flagGrid;
}
