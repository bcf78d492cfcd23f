package unnamed;

/**
 * Incoming packet (1 byte) that sets the private chat setting; its opcode is set where the packet
 * table is built.
 */
final class PrivacyPackets {
	static IncomingPacketHandler readPrivateChatSettings;
}
