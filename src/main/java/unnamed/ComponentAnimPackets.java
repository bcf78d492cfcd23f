package unnamed;

/**
 * Incoming packet (9 bytes) that queues a component update; its opcode is set where the packet
 * table is built.
 */
final class ComponentAnimPackets {
	static IncomingPacketHandler componentUpdatePacket;
}
