package unnamed;

/**
 * Incoming packet (its size is that of the scene opcode it runs) that runs one scene opcode; its
 * opcode is set where the packet table is built.
 */
final class SceneQueue {
	static IncomingPacketHandler sceneOpPacket;
}
