/*
 * Declares one static incoming packet handler, built when the class loads.
 */
package unnamed;

/** Incoming packet (variable size) that carries a game message. */
final class MessagePackets {
	static IncomingPacketHandler readMessage = new IncomingPacketHandler(151, -1); // not in the code: chosen (opcode and size)
}
