/*
 * Abstract request base: subclasses supply the payload and a progress percentage, while the three
 * flags track delivery, caching and sweep state.
 */
package unnamed;

/**
 * A request for one archive file, from the network or the local store. expired stays true while
 * the data is still on its way; persistent marks an on-demand (urgent) request, which stays cached
 * until its caller takes the data, and queued marks one seen by the last cache sweep. The statics
 * hold the click flag's cycle and the last input time.
 */
abstract class MinimapAngle extends SceneNode {
    /**
     * Volatile because one thread finishes the request and others poll it; it starts true.
     */
    volatile boolean expired = true;
    boolean persistent;
    boolean queued;
    /** Cycle of the click flag: 0 at the click, +20 a tick; its sprite is clickAngle / 100. */
    static int clickAngle;
    static long lastInputTime;

    abstract byte[] getPayload(int guard);

    abstract int getProgressPercent(int guard);
}
