/*
 * Declares one static packet handler with an opcode and a three-byte payload.
 */
package unnamed;

/**
 * Incoming packet (3 bytes) that sets the root window pane.
 */
final class WindowPackets {
	static IncomingPacketHandler readWindowPane = new IncomingPacketHandler(10, 3); // not in the code: chosen (the opcode)
}
