package unnamed;

/**
 * Draws the open menu when the layered menu style is on.
 */
final class LayeredRenderer {
	/**
	 * There is no separate skin for the layered style, so the entries go through the same list
	 * drawing as the plain style.
	 */
	static final void draw(byte guard, RenderContext3 context) {
		ParallelSorter.drawPlayerList((byte) 127, context);
	}
}
