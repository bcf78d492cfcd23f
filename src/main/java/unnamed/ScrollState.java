/*
 * One static offset, 0 at start, that follows the tile ring's x scroll.
 */
package unnamed;

/** Scroll of the tile ring along x. */
final class ScrollState {
	static int scrollTileX = 0;
}
