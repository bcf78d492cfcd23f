/*
 * Both origin coordinates start at tile 0 until something assigns them.
 */
package unnamed;

/** The scene's origin in tiles. */
final class SceneOrigin {
	static int originX = 0;
	static int originY = 0;
}
