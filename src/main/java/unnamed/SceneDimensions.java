/*
 * Holds one shared int that starts at 104 and may be reassigned.
 */
package unnamed;

/** Width of the scene in tiles. */
final class SceneDimensions {

    static int sceneWidth = 104;
}
