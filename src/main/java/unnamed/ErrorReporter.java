/*
 * Prints the message to standard error, with the formatted trace in front of it when a throwable
 * is given, and also writes it to the in-client console once both console font metrics exist.
 */
package unnamed;

import java.io.IOException;

/** Reports faults the client runs into: the message, and the trace of a throwable if one is given. */
final class ErrorReporter {

    static final void report(byte guard, String message, Throwable throwable) {
        String text = message;
        if (throwable != null) {
            try {
                // The trace comes first and then the message: with the message "load", the text
                // becomes the trace, then " | ", then "load".
                text = ReverseChannelFilter.formatStackTrace(throwable, 7481) + " | " + message;
            } catch (IOException e) {
                // The trace is left out when it cannot be formatted.
            }
        }
        System.err.println("Error: " + text);
        // The console's lines are measured with its font, which loading makes.
        if (LineSpacingSource.metrics != null && LineOffsetSource.metrics != null) {
            DiagnosticUtils.logLines((byte) 62, "Error: " + text);
        }
    }
}
