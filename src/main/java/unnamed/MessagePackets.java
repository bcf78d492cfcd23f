package unnamed;

/**
 * Incoming packet (variable size) that carries a game message; its opcode is set where the packet
 * table is built.
 */
final class MessagePackets {
	static IncomingPacketHandler readMessage;
}
