package unnamed;

/**
 * Incoming packet (4 bytes) that sets the random seed and quiet mode; its opcode is set where the
 * packet table is built.
 */
final class SeedPackets {
	static IncomingPacketHandler seedPacket;
}
