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

    StatCounter2(Throwable cause, String message) {
        this.cause = cause;
        this.message = message;
    }
}
