/*
 * Holds a single incoming packet handler, created once when the class loads.
 */
package unnamed;

/** Incoming packet (variable size) that sets the flags of a range of child components. */
final class ComponentColorPackets {
	static IncomingPacketHandler childValuePacket = new IncomingPacketHandler(76, -2); // not in the code: chosen (opcode and size)
}
