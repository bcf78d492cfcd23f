/*
 * Two static descriptors that PacketRegistry.getPackets places in its table at the opcode each one
 * reports.
 */
package unnamed;

/** The packets that create an object and that send the ignore list. */
final class ObjectPackets {
	static IncomingPacketHandler readCreateObject = new IncomingPacketHandler(20, 4); // not in the code: chosen (opcode and size)
	static IncomingPacketHandler readIgnores = new IncomingPacketHandler(104, -2); // not in the code: chosen (opcode and size)
}
