/*
 * One static message string, shared by every reader and writer.
 */
package unnamed;

/** Holds the status message posted to the chat when a pending task ends in status 2; empty until a text is set. */
final class Strings {

    static String statusMessage = "";
}
