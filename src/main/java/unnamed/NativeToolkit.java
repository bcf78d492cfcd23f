package unnamed;

/** Scratch plane equation (a, b, c, d) for the texture coordinate generation calls. */
final class NativeToolkit {

    static float[] scratchFloats = new float[4];
}
