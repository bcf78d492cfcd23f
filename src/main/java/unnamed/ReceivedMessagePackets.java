/*
 * Keeps one static IncomingPacketHandler descriptor for the received private message packet, built
 * from an opcode and a size.
 */
package unnamed;

/**
 * Incoming packet (variable size) that carries a received private message.
 */
final class ReceivedMessagePackets {
	static IncomingPacketHandler readReceivedPrivateMessage = new IncomingPacketHandler(105, -2); // not in the code: chosen (opcode and size)
}
