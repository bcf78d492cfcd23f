/*
 * Builds one IncomingPacketHandler at class load, with 27 and 8 as its opcode and size, for the
 * area sound zone operation.
 */
package unnamed;

/**
 * Incoming packet that runs one zone operation, the area sound (MinimapRenderer.lookup), on the
 * current zone; its size is that operation's.
 */
final class SceneQueue {
	static IncomingPacketHandler sceneOpPacket = new IncomingPacketHandler(27, 8); // not in the code: chosen (opcode and size)
}
