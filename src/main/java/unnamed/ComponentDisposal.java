/*
 * Keeps one static incoming packet handler, built from an opcode and a fixed two-byte payload
 * length.
 */
package unnamed;

/** Incoming packet (2 bytes) that disposes of a component. */
final class ComponentDisposal {
	static IncomingPacketHandler disposePacket = new IncomingPacketHandler(55, 2); // not in the code: chosen (the opcode)
}
