/*
 * Static login strings: username and secret start empty, text and pendingMessage start null, and
 * an int pendingState sits beside them; the class holds no code.
 */
package unnamed;

/** Login texts: the user name (typed, or sent by the server in alternate mode), the secret, and the pending message (shown above the loading bar); and the plane of a developer teleport (TeleportHandler.logTeleport). */
final class CharDecoder {

    static String username = "";
    static String secret = "";
    static String text;
    static String pendingMessage;
    static int pendingState;
}
