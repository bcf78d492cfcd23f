package unnamed;

/**
 * Incoming packet (variable size) that sets the flags of a range of child components; its opcode is
 * set where the packet table is built.
 */
final class ComponentColorPackets {
	static IncomingPacketHandler childValuePacket;
}
