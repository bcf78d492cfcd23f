package unnamed;

/**
 * Redraw flags of the 100 screen rectangles that interface components are drawn into.
 */
final class RedrawFlags {
	static boolean[] dirty = new boolean[100];
}
