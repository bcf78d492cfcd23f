package unnamed;

/**
 * Incoming packet (5 bytes) that sets a tracked state; its opcode is set where the packet table is
 * built.
 */
final class TrackedPackets {
	static IncomingPacketHandler trackedStatePacket;
}
