/*
 * Static counters with a joint reset, a cache created with size 64, and helpers that start an
 * already loaded request and narrow a colour to a short.
 */
package unnamed;

/** The occlusion step count, a few counters reset together, and the start of a request already loaded. */
final class LoginCounter {

    /** Occlusion steps taken; the occlusion tests stay off until it reaches 100. */
    static int count;
    static int attempts;

    static ObjectCache2 cache16 = new ObjectCache2(64);

    static final void reset(byte guard) {
        count = 0;
        attempts = 0;
    }

    /**
     * Starts request id of the archive the way LoginHandler.setLoginState does, but with its data
     * already at hand (pending), so it is kept rather than loaded again.
     */
    static final void submitRequest(Object pending, byte guard, Archive archive, int poolCount, int volume, int id, boolean loop) {
        // Same configure call as a normal request, with a depth of 0.
        ObjectCache.configure(loop, id, archive, -51, volume, 0, poolCount);
        // No hash goes with this request, so the last handle is zeroed.
        NativeHandle3.lastHandle = 0L;
        // The data already at hand is kept here for the request to use.
        ClientState.pendingRequest = pending;
    }

    /** The 16-bit HSL form of a face colour, as the landscape stores it per corner. */
    static final short resolveColour(int colour, boolean guard) {
        // The cast keeps only the low 16 bits, so 0x12345 becomes 0x2345.
        return (short) colour;
    }
}
