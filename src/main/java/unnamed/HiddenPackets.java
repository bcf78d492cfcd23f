/*
 * Holds one static packet handler, created once when the class loads.
 */
package unnamed;

/** Incoming packet (5 bytes) that hides or shows a component. */
final class HiddenPackets {
	static IncomingPacketHandler hidePacket = new IncomingPacketHandler(89, 5); // not in the code: chosen (the opcode)
}
