package unnamed;

/** Scratch plane equation (a, b, c, d) for the texture coordinate generation calls. */
final class NativeToolkit {

    /** StateReader's four-float scratch, beside the GL query buffer it also holds. */
    static float[] scratchFloats = StateReader.scratchFloats;
}
