package unnamed;

/**
 * Incoming packet (3 bytes) that preloads a resource; its opcode is set where the packet table is
 * built.
 */
final class PreloadPackets {
	static IncomingPacketHandler preloadPacket;
}
