package unnamed;

/** The packets that create an object and that send the ignore list. */
final class ObjectPackets {
	static IncomingPacketHandler readCreateObject;
	static IncomingPacketHandler readIgnores = new IncomingPacketHandler(104, -2); // not in the code: chosen (opcode and size)
}
