/*
 * Holds one shared counter that starts at zero.
 */
package unnamed;

/** The number of visible tile indices gathered for the current landscape batch. */
final class TileCounter {
	static int clanCounter = 0;
}
