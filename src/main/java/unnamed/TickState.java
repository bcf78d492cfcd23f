/*
 * Holds one shared static integer and has no logic of its own.
 */
package unnamed;

/** Holds a value set with the global client state; left as it was when asset loading is skipped. */
final class TickState {

    static int pendingTicks;
}
