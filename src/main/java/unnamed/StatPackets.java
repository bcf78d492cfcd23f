/*
 * One static handler, built once when the class first loads.
 */
package unnamed;

/**
 * Incoming packet (6 bytes) that sets one skill's experience and level.
 */
final class StatPackets {
	static IncomingPacketHandler readStat = new IncomingPacketHandler(141, 6); // not in the code: chosen (the opcode)
}
