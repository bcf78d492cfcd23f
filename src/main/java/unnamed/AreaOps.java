package unnamed;

/**
 * Scene opcode that the zone packets run; it is set where the scene opcode table is built.
 */
final class AreaOps {
	static WorldReset sceneOpcode;
}
