/*
 * A single static handler, created once when the class loads; its payload has no fixed size.
 */
package unnamed;

/** Incoming packet (variable size) that sets a string client variable: its id, then the string. */
final class StringVarcPackets {
	static IncomingPacketHandler stringVarcPacket = new IncomingPacketHandler(155, -1); // not in the code: chosen (opcode and size)
}
