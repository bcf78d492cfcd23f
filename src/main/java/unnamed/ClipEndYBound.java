/*
 * Holds one shared two-element int array, allocated at class load.
 */
package unnamed;

/** Two-entry table of lows, reset to 1000000 at the start of each path step. */
final class ClipEndYBound {

    static int[] lows = new int[2];
}
