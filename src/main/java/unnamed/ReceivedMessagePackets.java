package unnamed;

/**
 * Incoming packet (variable size) that carries a received private message; its opcode is set where
 * the packet table is built.
 */
final class ReceivedMessagePackets {
	static IncomingPacketHandler readReceivedPrivateMessage;
}
