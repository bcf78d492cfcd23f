/*
 * One static int, 0 until something assigns the scene's width.
 */
package unnamed;

/** Width of the scene in tiles. */
final class SceneWidth {

    static int width;
}
