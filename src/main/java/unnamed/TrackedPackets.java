/*
 * Declares one static packet handler that pairs an opcode with a fixed payload length.
 */
package unnamed;

/** Incoming packet (5 bytes) that sets a tracked state. */
final class TrackedPackets {
	static IncomingPacketHandler trackedStatePacket = new IncomingPacketHandler(158, 5); // not in the code: chosen (the opcode)
}
