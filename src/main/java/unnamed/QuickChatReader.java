/*
 * Builds a QuickChatMessage from one unsigned short id and the cached definition for that id.
 */
package unnamed;

/**
 * Reads the phrase id of a quick chat message and looks up its definition.
 */
final class QuickChatReader {
	static final QuickChatMessage read(byte guard, PacketDecoder buffer) {
		QuickChatMessage message = new QuickChatMessage();
		// The id is read unsigned, so it runs from 0 to 65535.
		message.messageId = buffer.readUnsignedShort(-9274);
		message.definition = ProgramExit.definitionCache.loadDefinition(message.messageId, -32769);
		return message;
	}
}
