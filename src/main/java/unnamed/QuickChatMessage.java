/*
 * A plain holder that QuickChatReader.read fills; the fields start at zero and null.
 */
package unnamed;

/**
 * A quick chat message as read from a packet: the id of its phrase definition and that
 * definition, which decodes the message's values into text.
 */
final class QuickChatMessage {
	int messageId;
	ItemDefinition definition;
}
