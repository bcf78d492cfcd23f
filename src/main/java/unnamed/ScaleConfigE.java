/*
 * Keeps three shared fields and one method, refresh, which sets the ArrayAllocator.flushPending
 * flag and does nothing else.
 */
package unnamed;

/**
 * The view's smallest aspect (ObjectDefinition5's view scaling: a narrower view is scaled to it;
 * StateHolder.applyScreenScale fixes it, DateFormatter.resetSessionState puts the saved one back),
 * and the progress time stamp.
 */
final class ScaleConfigE {

    static long timeStamp;
    static int thresholdHigh;
    static Archive source;

    /**
     * Called after a tile's wall shape changes: the scrolled scene buffer of SceneNode.renderScene
     * no longer matches the scene, so the next frame redraws it whole.
     */
    static final void refresh(byte guard) {
        ArrayAllocator.flushPending = true;
    }
}
