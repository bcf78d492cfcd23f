/*
 * Holds one static incoming packet handler, built once when the class loads.
 */
package unnamed;

/** Incoming packet (4 bytes) that sets the camera focus tile, or clears it. */
final class HintPackets {
	static IncomingPacketHandler focusPacket = new IncomingPacketHandler(67, 4); // not in the code: chosen (the opcode)
}
