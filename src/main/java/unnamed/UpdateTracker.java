/*
 * A single static int, zero at class load.
 */
package unnamed;

/** Last value sent with the idle update packet. */
final class UpdateTracker {

    static int pendingIndex;
}
