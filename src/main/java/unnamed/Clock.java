/*
 * Holds a shared component reference and a clock method that forwards to ClientState3 with the
 * guard unchanged.
 */
package unnamed;

/** The clock the client's timings use, and the widget waiting to be scrolled to. */
final class Clock {

    static InterfaceComponent widget;

    /** The current time in milliseconds, as ClientState3.getAdjustedTime gives it. */
    static final long getAdjustedTime(int guard) {
        return ClientState3.getAdjustedTime(guard);
    }
}
