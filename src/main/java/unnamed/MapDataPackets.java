package unnamed;

/**
 * Incoming packet (variable size) that carries map data; its opcode is set where the packet table
 * is built.
 */
final class MapDataPackets {
	static IncomingPacketHandler mapDataPacket;
}
