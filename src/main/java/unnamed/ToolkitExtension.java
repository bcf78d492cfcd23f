/*
 * Holds one shared IncomingPacketHandler, created at class load from an opcode and a fixed payload
 * size.
 */
package unnamed;

/**
 * Incoming packet that runs one zone operation, the ground item amount change
 * (PacketHandler.worldReset), on the current zone; its size is that operation's.
 */
final class ToolkitExtension {
	static IncomingPacketHandler sceneOpPacket = new IncomingPacketHandler(28, 7); // not in the code: chosen (opcode and size)
}
