/*
 * Static holders only; the base level array starts with all 25 entries at 0.
 */
package unnamed;

/** Base level of each skill, derived from its experience, and the int varc packet. */
final class StatLevels {
	static int[] baseLevels = new int[25];
	static IncomingPacketHandler intVarcPacket = new IncomingPacketHandler(148, 6); // not in the code: chosen (the opcode)
}
