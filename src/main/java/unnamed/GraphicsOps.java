package unnamed;

/**
 * Scene opcode (7 bytes) that a zone packet runs; it is set where the scene opcode table is built.
 */
final class GraphicsOps {
	static WorldReset sceneOpcode;
}
