package unnamed;

/**
 * Incoming packet (variable size) that carries a public chat message; its opcode is set where the
 * packet table is built.
 */
final class PublicChatPackets {
	static IncomingPacketHandler readPublicChat;
}
