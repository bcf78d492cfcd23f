/*
 * Declares one static handler for a packet that carries no payload bytes.
 */
package unnamed;

/** Incoming packet without payload that clears the client variables. */
final class VarcClearPackets {
	static IncomingPacketHandler clearVarcsPacket = new IncomingPacketHandler(152, 0); // not in the code: chosen (the opcode)
}
