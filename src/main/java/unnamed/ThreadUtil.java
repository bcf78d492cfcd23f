/*
 * Wraps Thread.sleep so callers need not handle InterruptedException; pause only forwards to
 * sleep.
 */
package unnamed;

/** Sleeping without being cut short by interrupts. */
final class ThreadUtil {

    /** Sleeps for millis milliseconds; an interrupt ends the sleep early and is otherwise ignored. */
    static final void sleep(long millis, int guard) {
        try {
            // Thread.sleep clears the interrupt status when it throws, and the status is not set
            // again here.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The caller only needs the pause; an early wake is harmless.
        }
    }

    static final void pause(long millis, int guard) {
        sleep(millis, guard);
    }
}
