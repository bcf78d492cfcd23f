/*
 * One shared Object reference, null until a program is stored in it.
 */
package unnamed;

/**
 * The shader program RenderStateSetup.setActive binds when it undoes its pass; null, as
 * GpuLandscape binds after its own pass, leaves no program bound.
 */
final class ShaderPrograms {
    static Object shaderProgram;
}
