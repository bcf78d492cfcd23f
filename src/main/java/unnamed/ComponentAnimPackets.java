/*
 * Holds a single incoming packet handler, created once when the class loads.
 */
package unnamed;

/** Incoming packet (9 bytes) that sets a recolor slot of a component. */
final class ComponentAnimPackets {
	static IncomingPacketHandler componentUpdatePacket = new IncomingPacketHandler(79, 9); // not in the code: chosen (the opcode)
}
