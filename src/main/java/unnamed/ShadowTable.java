package unnamed;

/** Shadow heights of the scene. */
final class ShadowTable {
	static int[] heights;
}
