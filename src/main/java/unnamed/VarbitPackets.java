/*
 * Declares one static packet handler with an opcode and a three-byte payload.
 */
package unnamed;

/** Incoming packet (3 bytes) that sets a small config value. */
final class VarbitPackets {
	static IncomingPacketHandler readFileConfig1 = new IncomingPacketHandler(157, 3); // not in the code: chosen (the opcode)
}
