package unnamed;

/**
 * Incoming packet (variable size) that carries a checksum block; its opcode is set where the packet
 * table is built.
 */
final class ChecksumPackets {
	static IncomingPacketHandler checksumPacket;
}
