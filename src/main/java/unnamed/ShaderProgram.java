/*
 * target and id are final; the context reference is private and set only by the constructor.
 */
package unnamed;

/**
 * An assembled GL program (ARB vertex or fragment program) of a render context: its target and
 * the name GL gave it.
 */
final class ShaderProgram {
    private GlRenderContext context;
    final int target;
    final int id;

    ShaderProgram(GlRenderContext context, int target, int id) {
        this.context = context;
        this.target = target;
        this.id = id;
    }
}
