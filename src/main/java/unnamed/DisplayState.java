/*
 * One shared int, 0 until initialisation stores a depth.
 */
package unnamed;

/** Holds the largest draw depth passed in when the game state is initialised. */
final class DisplayState {

    static int maxDepth;
}
