/*
 * Holds a single incoming packet handler, created once when the class loads.
 */
package unnamed;

/**
 * Incoming packet (6 bytes) that sets the animation of a component's model: the animation id, then
 * the component.
 */
final class CommandPackets {
	static IncomingPacketHandler commandPacket = new IncomingPacketHandler(159, 6); // not in the code: chosen (the opcode)
}
