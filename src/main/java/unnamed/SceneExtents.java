/*
 * Holds one shared int that starts at 104 and may be reassigned.
 */
package unnamed;

/** Length of the scene in tiles. */
final class SceneExtents {

    static int sceneLength = 104;
}
