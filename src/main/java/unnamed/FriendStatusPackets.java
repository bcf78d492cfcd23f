package unnamed;

/**
 * Incoming packet without payload that marks the friends list as loading; its opcode is set where
 * the packet table is built.
 */
final class FriendStatusPackets {
	static IncomingPacketHandler friendsLoadingPacket;
}
