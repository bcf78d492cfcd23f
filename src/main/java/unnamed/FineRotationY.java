/*
 * A pure function that maps a fine y inside a 4096-unit chunk to its value after a quarter-turn
 * rotation.
 */
package unnamed;

/** Rotates a fine position (512 units a tile) inside an 8x8 map chunk and gives the new y. */
final class FineRotationY {

    /**
     * x and y are 0..4095 inside the chunk. Quarter turns: 0 keeps y, 1 gives 4095 - x, 2 gives
     * 4095 - y and 3 gives x; for example, x 520 with rotation 1 gives 3575.
     */
    static final int computeOffset(int rotation, byte guard, int x, int y) {
        // Only the low two bits count, so rotation 4 acts as 0 and rotation 5 as 1.
        int turn = rotation & 3;
        if (turn == 0) return y;
        if (turn == 1) return 4095 - x;
        if (turn == 2) return 4095 - y;
        return x;
    }
}
