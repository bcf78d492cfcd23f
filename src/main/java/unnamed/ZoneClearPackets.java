package unnamed;

/**
 * Incoming packet (3 bytes) that clears the location changes of one zone; its opcode is set where
 * the packet table is built.
 */
final class ZoneClearPackets {
	static IncomingPacketHandler zoneClearPacket;
}
