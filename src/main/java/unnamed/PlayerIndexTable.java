/*
 * Holds one shared int array of 2048 slots, all 0 at start.
 */
package unnamed;

/**
 * Indices of the players outside the local list, filled when the player list is read; one slot per
 * player index.
 */
final class PlayerIndexTable {
	static int[] indices = new int[2048];
}
