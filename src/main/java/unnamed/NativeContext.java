/*
 * Exposes the native toolkit's per-model operations as native methods that take a model and a
 * transform. The static buffers are shared by every caller, so a result has to be read before the
 * next call writes over it.
 */
package unnamed;

/**
 * Peer of the native toolkit: native models, sprites and fonts are made against it, and its
 * native methods do the per-model work (transforming, drawing, hit tests) for them.
 */
final class NativeContext {
    /** Hit results of setModelPosition and attachModel: x, y, end x, end y, radius and hit flag. */
    static int[] resultBuffer = new int[6];
    /**
     * Transformed points of applyTransform: 9 ints per textured face and 3 per label. The size
     * 8192 is not in the code.
     */
    static int[] transformBuffer = new int[8192];

    /** Handle of the native toolkit; only native code writes it, and 0 means none. */
    long nativeid;
    /** Threads the toolkit draws with; models lock around a frame only when it is above 1. */
    int threadCount = 1;

    /** The native side keeps its per-thread state itself, so the toolkit serves as its own backend. */
    final NativeContext backend() {
        // Returns itself, so code that asks for a backend gets this same object.
        return this;
    }

    final native void setModelPosition(NativeModel model, RenderTarget transform, int[] result, int x, int y);

    final native void attachModel(NativeModel model, RenderTarget transform, int[] result, int index);

    final native void drawFrom(NativeModel model, RenderBase source, int x, int y, int z, boolean flag);

    final native RenderBase derive(NativeModel model, byte mode, int flags, boolean shareColours);

    /**
     * Fills buffer at 9 ints per textured face and 3 per label, e.g. 100 faces and 10 labels take
     * 930 ints.
     */
    final native void applyTransform(NativeModel model, int[] buffer, RenderTarget transform);

    final native boolean drawFace(NativeModel model, int x, int y, RenderTarget transform, boolean flag);

    final native boolean testHit(NativeModel model, int x, int y, RenderTarget transform, boolean flag, int radius);
}
