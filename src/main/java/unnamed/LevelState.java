/*
 * One static int, 0 until code assigns it.
 */
package unnamed;

/** Holds a value set with the global client state. */
final class LevelState {

    static int levelIndex;
}
