package unnamed;

/** Chat lock (public chat is shown only while it is 0) and the chat seed. */
final class ChatState {

    static int chatLock;
    static int chatSeed;
}
