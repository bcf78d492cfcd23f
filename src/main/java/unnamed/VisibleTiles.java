/*
 * Starts empty, so it must be grown before the first index is stored.
 */
package unnamed;

/** Indices of the landscape tiles visible this frame; grown as needed. */
final class VisibleTiles {

    static int[] tileIndices = new int[0];
}
