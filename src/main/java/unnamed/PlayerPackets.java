/*
 * Holds one static incoming handler, built once when the class initialises.
 */
package unnamed;

/** Incoming packet (1 byte) that sets whether players draw over npcs. */
final class PlayerPackets {
	static IncomingPacketHandler readPlayersOverNpcs = new IncomingPacketHandler(119, 1); // not in the code: chosen (the opcode)
}
