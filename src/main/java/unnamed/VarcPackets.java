package unnamed;

/**
 * Incoming packet (10 bytes) that sets a long client variable; its opcode is set where the packet
 * table is built.
 */
final class VarcPackets {
	static IncomingPacketHandler longVarcPacket;
}
