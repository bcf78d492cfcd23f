package unnamed;

/** The nodes that projectiles can follow, by index. */
final class UniversalDefinition {
	static PoolNode[] nodes = new PoolNode[32768];
}
