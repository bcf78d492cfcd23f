/*
 * Declares one shared IncomingPacketHandler created with two fixed constructor arguments and no
 * other logic.
 */
package unnamed;

/**
 * Incoming packet that runs one zone operation, the ground item spawn hidden from one player
 * (ConnectionManager.requestCache), on the current zone; its size is that operation's.
 */
final class SceneEventPackets {
	static IncomingPacketHandler sceneOpPacket = new IncomingPacketHandler(26, 7); // not in the code: chosen (opcode and size)
}
