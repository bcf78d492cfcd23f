package unnamed;

/**
 * Incoming packet (variable size) that carries a public quick chat message; its opcode is set where
 * the packet table is built.
 */
final class QuickChatPackets {
	static IncomingPacketHandler publicQuickChatPacket;
}
