/*
 * wrap builds up a list of locations on one StatCounter2 as an exception climbs the stack, reusing
 * the wrapper instead of nesting new ones. getDisplayMode puts full screen ahead of whatever the
 * window setting asks for.
 */
package unnamed;

/**
 * Wraps runtime exceptions with the locations they pass on their way up, holds the console's
 * output lines, and tells the current display mode.
 */
final class ExceptionWrapper {

    /** Console output, newest line at index 0; built by RankSetting.initTextTables. */
    static String[] lines;

    /**
     * Returns the wrapped form of cause with location added. A throwable that is already wrapped
     * gets the location appended to its message, so the message lists every location it passed.
     */
    static final StatCounter2 wrap(Throwable cause, String location) {
        StatCounter2 wrapped;
        if (cause instanceof StatCounter2) {
            wrapped = (StatCounter2) cause;
            // Appending to the same object keeps a single wrapper: a later wrap with "b" adds " b"
            // to the end of its message.
            wrapped.message = wrapped.message + ' ' + location;
        } else {
            wrapped = new StatCounter2(cause, location);
        }
        return wrapped;
    }

    /**
     * 3 while the full-screen frame is up, otherwise the windowed mode the settings ask for: 2
     * for a resizable window, 1 for the fixed layout.
     */
    static final int getDisplayMode(int guard) {
        if (WindowState.frame != null) {
            return 3;
        }
        // Any setting other than 2 falls back to 1, so a mode of 0 or 3 from the setting reads as
        // the fixed layout.
        return ClientHolder.settings.overlayRegionsA.getMode((byte) -80) == 2 ? 2 : 1;
    }
}
