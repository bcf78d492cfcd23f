/*
 * Shared two-slot int array whose values persist between calls until the path step resets them.
 */
package unnamed;

/** Two-entry table of firsts, reset to 1000000 at the start of each path step. */
final class BoundsHolder {

    static int[] firsts = new int[2];
}
