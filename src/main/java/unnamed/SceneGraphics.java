package unnamed;

/** The renderer the scene is built with. */
final class SceneGraphics {

    static RenderContext3 renderer;
}
