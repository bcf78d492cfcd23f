/*
 * Declares the handler once, as a shared static, with the opcode and size marker that incoming
 * data is matched against.
 */
package unnamed;

/**
 * Incoming packet that runs one zone operation, the object model change (OpcodeTable.setObjectModel),
 * on the current zone; its body varies, so a size byte precedes it.
 */
final class DecorationPackets {
	static IncomingPacketHandler sceneOpPacket = new IncomingPacketHandler(33, -1); // not in the code: chosen (opcode and size)
}
