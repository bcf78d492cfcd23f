/*
 * Two overloads that both end in ChatBox.pushMessage with no channel and the quick-chat flag off,
 * plus a static handler descriptor.
 */
package unnamed;

/** Adds messages to the chat history (ChatBox) in the forms the packet handlers and scripts use. */
final class ChatLog {

    static IncomingPacketHandler quickChatMessagePacket = new IncomingPacketHandler(154, -1); // not in the code: chosen (opcode and size)

    static final void addMessage(int type, String displayName, String formattedName, String text, String name, int messageId,
            int flags) {
        // The caller's fields pass through unchanged; only channel and quick are fixed, as null
        // and false.
        ChatBox.pushMessage(displayName, text, messageId, formattedName, null, flags, type, name, false);
    }

    /** A game message: no sender, type 0. */
    static final void addMessage(String text, int guard, int index) {
        // The sender fields become empty strings rather than null, the message id is -1 and the
        // flags are 0.
        ChatBox.pushMessage("", text, -1, "", null, 0, 0, "", false);
    }
}
