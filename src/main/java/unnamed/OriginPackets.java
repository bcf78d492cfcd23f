package unnamed;

/**
 * Incoming packet (4 bytes) that sets the chat origin; its opcode is set where the packet table is
 * built.
 */
final class OriginPackets {
	static IncomingPacketHandler originPacket;
}
