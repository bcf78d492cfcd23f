package unnamed;

/**
 * Incoming packet without payload that resets the region state; its opcode is set where the packet
 * table is built.
 */
final class RegionResetPackets {
	static IncomingPacketHandler resetPacket;
}
