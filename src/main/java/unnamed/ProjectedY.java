/*
 * cornerB has three slots; lastLoadedId is a separate int that starts at zero.
 */
package unnamed;

/** Projected screen position of an occluder's second corner, and loose ids. */
final class ProjectedY {

    static int[] cornerB = new int[3];
    static int lastLoadedId;
}
