/*
 * A shared three-slot array: index 0 is x, 1 is y, 2 is depth.
 */
package unnamed;

/** Projected screen position (x, y, depth; depth -1 when behind the camera) of an occluder's first corner. */
final class StateTable {

    static int[] cornerA = new int[3];
}
