package unnamed;

/**
 * Incoming packet (6 bytes) that sends a command for a component; its opcode is set where the
 * packet table is built.
 */
final class CommandPackets {
	static IncomingPacketHandler commandPacket;
}
