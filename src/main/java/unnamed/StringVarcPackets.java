package unnamed;

/**
 * Incoming packet (variable size) that sets a string client variable; its opcode is set where the
 * packet table is built.
 */
final class StringVarcPackets {
	static IncomingPacketHandler stringVarcPacket;
}
