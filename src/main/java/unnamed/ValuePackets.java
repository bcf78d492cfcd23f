package unnamed;

/**
 * Incoming packet (4 bytes) that sets a tracked value; its opcode is set where the packet table is
 * built.
 */
final class ValuePackets {
	static IncomingPacketHandler trackedValuePacket;
}
