/*
 * One static counter, which Java starts at zero.
 */
package unnamed;

/** Counts frames since a session load was started. */
final class FrameCounterHolder {

    static int pendingFrames;
}
