/*
 * One static count, zero until other code changes it.
 */
package unnamed;

/** Number of overhead texts buffered this frame (at most ShaderBase.capacity). */
final class OverlayState {

    static int pendingCount;
}
