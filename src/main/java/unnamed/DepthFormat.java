package unnamed;

/** The table of floor definitions (its type is not known yet). */
final class DepthFormat {
	static Object floorTable;
}
