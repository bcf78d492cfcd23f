/*
 * Keeps one static handler for an eight-byte incoming packet.
 */
package unnamed;

/** Holds the ping packet. */
final class ComponentUpdater {
	static IncomingPacketHandler pingPacket = new IncomingPacketHandler(168, 8); // not in the code: chosen (the opcode)
}
