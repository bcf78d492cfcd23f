/*
 * One static int, 0 until something assigns the scene's length.
 */
package unnamed;

/** Length of the scene in tiles. */
final class SceneHeight {

    static int height;
}
