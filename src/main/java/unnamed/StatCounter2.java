/*
 * An exception type whose own fields carry the chained message and cause, kept in one class with
 * static counters that the session reset zeroes.
 */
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
    /** The reply code of the name check or the account creation (LoginStateMachine.processAccountRequest); -3 while it waits. */
    static int statValue;
    /**
     * The reply codes of the name check and the creation: a free name and a created account get
     * the login's code for a login that goes through (2), a taken name a code that the login has
     * no use for.
     */
    static final int NAME_FREE = 2, ACCOUNT_CREATED = 2, NAME_TAKEN = 20; // not in the code: chosen (the three codes)

    /** Zeroes the session's counters at logout; drawX and prefixEnabled are a view value and an option. */
    static final void reset(boolean clear, int guard) {
        // statValue ends at 0 here, not at -3, the value it holds while a reply is still awaited.
        statCount = 0;
        statCounter = 0;
        statValue = 0;
    }

    /**
     * Arguments come cause first, then message, the reverse of the field order.
     */
    StatCounter2(Throwable cause, String message) {
        this.cause = cause;
        this.message = message;
    }
}
