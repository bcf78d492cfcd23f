package unnamed;

/**
 * Incoming packet (variable size) that sets a global string; its opcode is set where the packet
 * table is built.
 */
final class StringPackets {
	static IncomingPacketHandler globalStringPacket;
}
