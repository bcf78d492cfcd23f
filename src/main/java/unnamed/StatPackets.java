package unnamed;

/**
 * Incoming packet (6 bytes) that sets one skill's experience and level; its opcode is set where the
 * packet table is built.
 */
final class StatPackets {
	static IncomingPacketHandler readStat;
}
