/*
 * Declares one static packet handler with a ten-byte payload: the id first, then the value.
 */
package unnamed;

/** Incoming packet (10 bytes) that sets a long client variable: its id, then the value. */
final class VarcPackets {
	static IncomingPacketHandler longVarcPacket = new IncomingPacketHandler(124, 10); // not in the code: chosen (the opcode)
}
