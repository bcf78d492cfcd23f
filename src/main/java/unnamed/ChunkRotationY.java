/*
 * Computes the same y as ChunkRotateY.rotate, with the same argument order, under another name.
 */
package unnamed;

/** Rotates a tile position inside an 8x8 map chunk and gives the new y. */
final class ChunkRotationY {

    /**
     * Quarter turns: 0 keeps y, 1 gives 7 - x, 2 gives 7 - y and 3 gives x. Together with the x
     * rotation the 0..7 square maps onto itself; for example, x 2 with rotation 1 gives 5.
     */
    static final int computeRotated(int y, byte guard, int rotation, int x) {
        // & 3 keeps the two low bits, so negative rotations wrap as well: -1 & 3 is 3, which
        // returns x.
        int turn = rotation & 3;
        if (turn == 0) return y;
        if (turn == 1) return 7 - x;
        if (turn == 2) return 7 - y;
        return x;
    }
}
