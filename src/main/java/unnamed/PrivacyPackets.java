/*
 * Holds one static incoming handler, built once when the class initialises.
 */
package unnamed;

/** Incoming packet (1 byte) that sets the private chat setting. */
final class PrivacyPackets {
	static IncomingPacketHandler readPrivateChatSettings = new IncomingPacketHandler(147, 1); // not in the code: chosen (the opcode)
}
