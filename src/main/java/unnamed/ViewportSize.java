package unnamed;

/** Height of the canvas area in the resizable layout. */
final class ViewportSize {
	static int viewHeight = 0;
}
