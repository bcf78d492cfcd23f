package unnamed;

/**
 * Incoming packet (4 bytes) that sets the focus position; its opcode is set where the packet table
 * is built.
 */
final class HintPackets {
	static IncomingPacketHandler focusPacket;
}
