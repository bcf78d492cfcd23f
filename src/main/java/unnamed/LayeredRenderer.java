/*
 * Draws the menu entries, then the layered border sprites over them.
 */
package unnamed;

/**
 * Draws the open menu when the layered menu style is on.
 */
final class LayeredRenderer {
	/**
	 * The entries go through the same list drawing as the plain style; the menu's box then gets
	 * the border sprites of the layered style (ActorVisual.drawBorderSprites) along its sides and
	 * bottom.
	 */
	static final void draw(byte guard, RenderContext3 context) {
		// The list is drawn first so the border sprites drawn next lie on top of its edges.
		ParallelSorter.drawPlayerList((byte) 127, context);
		ActorVisual.drawBorderSprites(ConnectionState.lobbyTimer, 11062, SpriteCache.sharedValue, Bounds2.menuY, context, PlayerMovementBase.lastAction, 0); // not in the code: chosen (the top offset)
	}
}
