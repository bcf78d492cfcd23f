package unnamed;

/**
 * Incoming packet (variable size) that carries a channel quick chat message; its opcode is set
 * where the packet table is built.
 */
final class ClanMessagePackets {
	static IncomingPacketHandler channelQuickChatPacket;
}
