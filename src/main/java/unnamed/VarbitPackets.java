package unnamed;

/**
 * Incoming packet (3 bytes) that sets a small config value; its opcode is set where the packet
 * table is built.
 */
final class VarbitPackets {
	static IncomingPacketHandler readFileConfig1;
}
