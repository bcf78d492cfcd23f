/*
 * Holds one static incoming handler for public quick chat, created at class initialisation.
 */
package unnamed;

/** Incoming packet (variable size) that carries a public quick chat message. */
final class QuickChatPackets {
	static IncomingPacketHandler publicQuickChatPacket = new IncomingPacketHandler(126, -1); // not in the code: chosen (opcode and size)
}
