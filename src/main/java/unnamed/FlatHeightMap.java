package unnamed;

/**
 * Incoming packet (2 bytes) that posts an event pair; its opcode is set where the packet table is
 * built.
 */
final class FlatHeightMap {
	static IncomingPacketHandler eventPacket;
}
