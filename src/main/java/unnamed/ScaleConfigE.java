package unnamed;

/** The view's scale values, and the progress time stamp. */
final class ScaleConfigE {

    static long timeStamp;
    static int thresholdHigh;
    static short scale;
    static short scaleShort;
    static Archive source;

    /**
     * Called after a tile's wall shape changes: the scrolled scene buffer of SceneNode.renderScene
     * no longer matches the scene, so the next frame redraws it whole.
     */
    static final void refresh(byte guard) {
        ArrayAllocator.flushPending = true;
    }
}
