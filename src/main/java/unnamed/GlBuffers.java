/*
 * Aliases CubeMapTexture.shaderIds, so both names refer to one int array.
 */
package unnamed;

/** Result slots for OpenGL integer queries: CubeMapTexture's buffer, made with that class. */
final class GlBuffers {

    static int[] ints = CubeMapTexture.shaderIds;
}
