/*
 * One shared three-int buffer, so each projection overwrites the last result.
 */
package unnamed;

/** Projected screen position (x, y, depth) of a point. */
final class RenderRecord {

    static int[] pointBuffer = new int[3];
}
