/*
 * One static handler, created once when the class first loads.
 */
package unnamed;

/**
 * Incoming packet (6 bytes) that sets a component's linked index: the global string its text
 * shows, or its sprite.
 */
final class TaskPackets {
	static IncomingPacketHandler taskPacket = new IncomingPacketHandler(180, 6); // not in the code: chosen (the opcode)
}
