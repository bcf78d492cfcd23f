package unnamed;

/** The scene renderer. */
final class ToolkitHolder {

    static RenderContext3 toolkit;
}
