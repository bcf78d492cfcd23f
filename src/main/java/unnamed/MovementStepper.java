package unnamed;

/** Particle pool sizes by detail level, and a viewport value. */
final class MovementStepper {

    /**
     * Pool capacity less one for each particle detail level (ComponentFactory.defaultDepth), a power
     * of two less one so it also serves as the ring mask. The three names share one array.
     */
    static int[] masks = { 255, 511, 1023, 2047 };
    static int[] sizes = masks;
    static int[] depthSizes = masks;

    static int viewY;
}
