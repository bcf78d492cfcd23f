package unnamed;

/** Result slot for OpenGL integer queries. */
final class GlBuffers {

    static int[] ints = new int[1];
}
