/*
 * Holds a single shared int counter that any class in the package may read or change.
 */
package unnamed;

/** Counts rendered items; cleared when the game state is reset. */
final class RenderTally {

    static int count;
}
