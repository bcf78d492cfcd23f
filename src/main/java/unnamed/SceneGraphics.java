/*
 * A single static field, null until set, that all scene drawing reads.
 */
package unnamed;

/** The renderer the scene is built and drawn with: set by TextAlignment.initScene, dropped by SceneResetter.clearSceneCaches. */
final class SceneGraphics {

    static RenderContext3 renderer;
}
