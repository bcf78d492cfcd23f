package unnamed;

/**
 * Incoming packet without payload that loads the map regions; its opcode is set where the packet
 * table is built.
 */
final class MapLoadPackets {
	static IncomingPacketHandler mapLoadPacket;
}
