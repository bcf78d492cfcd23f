/*
 * Keeps one static incoming packet handler, built from an opcode and a fixed six-byte payload
 * length.
 */
package unnamed;

/** Incoming packet (6 bytes) that sets a component's sprite id. */
final class ComponentPackets {
	static IncomingPacketHandler componentValuePacket = new IncomingPacketHandler(42, 6); // not in the code: chosen (the opcode)
}
