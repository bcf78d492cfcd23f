package unnamed;

/**
 * A graphics device of the hardware renderers. The statics hold the toolkit in use (renderer),
 * the device the scene is drawn through (context) and the toolkit cached for reuse.
 */
class RenderContext {
    static RenderContext3 renderer;
    static RenderContext3 cachedRenderer;
    static RenderContext context;
}
