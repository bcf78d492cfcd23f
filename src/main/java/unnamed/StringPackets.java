/*
 * A single static handler, created once when the class loads.
 */
package unnamed;

/** Incoming packet (variable size) that sets a global string: the string, then its id. */
final class StringPackets {
	static IncomingPacketHandler globalStringPacket = new IncomingPacketHandler(127, -1); // not in the code: chosen (opcode and size)
}
