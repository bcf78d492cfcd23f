package unnamed;

/**
 * Scene opcode (2 bytes) that removes a location; it is set where the scene opcode table is built.
 */
final class ObjectRemoval {
	static WorldReset removeObject;
}
