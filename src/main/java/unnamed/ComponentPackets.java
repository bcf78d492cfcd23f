package unnamed;

/**
 * Incoming packet (6 bytes) that queues a value for a component; its opcode is set where the packet
 * table is built.
 */
final class ComponentPackets {
	static IncomingPacketHandler componentValuePacket;
}
