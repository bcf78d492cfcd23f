package unnamed;

/** The scene renderer. */
final class ToolkitHolder {

    static RenderContext3 renderer;
    static RenderContext3 toolkit;
}
