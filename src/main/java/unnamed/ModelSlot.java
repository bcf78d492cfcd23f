/*
 * Holds the two upper x bounds that MovementStepper.walkPath raises as it marks tiles.
 */
package unnamed;

/** Two-entry table of highs, reset to -1000000 at the start of each path step. */
final class ModelSlot {

    static int[] highs = new int[2];
}
