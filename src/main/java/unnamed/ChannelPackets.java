package unnamed;

/**
 * Incoming packet (variable size) that carries the friends chat channel; its opcode is set where
 * the packet table is built.
 */
final class ChannelPackets {
	static IncomingPacketHandler readFriendsChat;
}
