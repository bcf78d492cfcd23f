package unnamed;

/** Login texts: the user name (typed, or sent by the server in alternate mode), the secret, pending message and state, and loading texts. */
final class CharDecoder {

    static String username = "";
    static String secret = "";
    static String text;
    static String pendingMessage;
    static int pendingState;
    static String loadingText;
}
