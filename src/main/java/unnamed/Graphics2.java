/*
 * A single static three-int array shared by every caller.
 */
package unnamed;

/** Projected screen position of an occluder's fourth corner. */
final class Graphics2 {

    static int[] cornerD = new int[3];
}
