package unnamed;

/** The packet that deletes a friend. */
final class PacketOpcodes {
	static ModelCache2 sendDeleteFriend;
}
