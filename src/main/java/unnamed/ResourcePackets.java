package unnamed;

/**
 * Incoming packet (4 bytes) that sets the active resource; its opcode is set where the packet table
 * is built.
 */
final class ResourcePackets {
	static IncomingPacketHandler resourcePacket;
}
