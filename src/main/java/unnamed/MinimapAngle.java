package unnamed;

/**
 * A request for one archive file, from the network or the local store. expired stays true while
 * the data is still on its way; persistent requests may stay cached, and queued marks one seen by
 * the last cache sweep. The statics hold the minimap angle and input timers.
 */
abstract class MinimapAngle extends SceneNode {
    volatile boolean expired = true;
    boolean persistent;
    boolean queued;
    static int angle;
    static int clickAngle;
    static long lastInputTime;
    static int timer;

    abstract byte[] getPayload(int guard);

    abstract int getProgressPercent(int guard);
}
