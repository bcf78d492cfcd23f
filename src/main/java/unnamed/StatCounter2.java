package unnamed;

/**
 * Runtime exception that carries the locations an error passed on its way up: message lists
 * them and cause is the original throwable. The statics are shared counters.
 */
final class StatCounter2 extends RuntimeException {
    String message;
    Throwable cause;
    static int drawX;
    static boolean prefixEnabled;
    static int statCount;
    static int statCounter;
    static int statValue;

    /** Zeroes the session's counters at logout; drawX and prefixEnabled are a view value and an option. */
    static final void reset(boolean clear, int guard) {
        statCount = 0;
        statCounter = 0;
        statValue = 0;
    }

    StatCounter2(Throwable cause, String message) {
        this.cause = cause;
        this.message = message;
    }
}
