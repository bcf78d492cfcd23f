package unnamed;

/** The scene's render context, the occlusion step count, and a few counters reset together. */
final class LoginCounter {

    static RenderContext3 renderer;
    static RenderContext3 graphics;
    static RenderContext3 toolkit;

    /** Occlusion steps taken; the occlusion tests stay off until it reaches 100. */
    static int count;
    static int attempts;

    static ObjectCache2 cache16 = new ObjectCache2(64);

    static final void reset(byte guard) {
        count = 0;
        attempts = 0;
    }

    /** The 16-bit HSL form of a face colour, as the landscape stores it per corner. */
    static final short resolveColour(int colour, boolean guard) {
        return (short) colour;
    }
}
