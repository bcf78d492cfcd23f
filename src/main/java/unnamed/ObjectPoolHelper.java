/*
 * Plain holder of four mode values with no behaviour; acquire always returns a new TimedState and
 * never reuses one.
 */
package unnamed;

/**
 * A display mode the full-screen frame can use: bit depth, width, height and refresh rate
 * (slotIndex). The statics hold an archive and hand out timed states.
 */
final class ObjectPoolHelper {
    int depth;
    int width;
    int height;
    int slotIndex;
    static Archive source;

    /** A fresh timed state for the caller to fill. */
    static final TimedState acquire(int guard) {
        return new TimedState();
    }
}
