/*
 * Holds one static incoming handler for public chat, built once at class initialisation.
 */
package unnamed;

/**
 * Incoming packet (variable size) that carries a public chat message, Huffman-coded or quick chat.
 */
final class PublicChatPackets {
	static IncomingPacketHandler readPublicChat = new IncomingPacketHandler(103, -1); // not in the code: chosen (opcode and size)
}
