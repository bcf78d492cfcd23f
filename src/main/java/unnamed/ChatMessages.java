/*
 * One helper that tags a game message with a channel and a type and pushes it with empty sender
 * fields, message id -1 and flags 0.
 */
package unnamed;

/** Adds game messages to the chat history. */
final class ChatMessages {

    /** Pushes text as a message of the given type, tagged with channel, with no sender. */
    static final void add(int type, String channel, String text, byte guard) {
        ChatBox.pushMessage("", text, -1, "", channel, 0, type, "", false);
    }
}
