/*
 * Two shared handler objects, created when the class loads; the reset one is given the size 0.
 */
package unnamed;

/** The packets that reset all varps and that set one slot definition. */
final class SlotPackets {
	static IncomingPacketHandler resetVarpsPacket = new IncomingPacketHandler(145, 0); // not in the code: chosen (the opcode)
	static IncomingPacketHandler slotPacket = new IncomingPacketHandler(150, -1); // not in the code: chosen (opcode and size)
}
