package unnamed;

/** Login texts: the user name in its forms, the secret, pending message and state, and loading texts. */
final class CharDecoder {

    static String encodedName;
    static String username;
    static String secret;
    static String text;
    static String pendingMessage;
    static int pendingState;
    static String loadingText;
}
