/*
 * Holds one static ResourceQueue, which is null until something assigns it.
 */
package unnamed;

/** The scene's resource queue, made with the scene (TextAlignment.initScene). */
final class ActiveScene {

    static ResourceQueue resourceQueue;
}
