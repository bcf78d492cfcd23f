/*
 * Holds one static incoming handler for player update data, created during class initialisation.
 */
package unnamed;

/**
 * Incoming packet (variable size, two size bytes) that carries the player updates.
 */
final class PlayerUpdatePackets {
	static IncomingPacketHandler readPlayerUpdates = new IncomingPacketHandler(6, -2); // not in the code: chosen (the opcode)
}
