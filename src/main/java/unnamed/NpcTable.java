package unnamed;

/** The npcs in view, keyed by npc index. */
final class NpcTable {
	static BufferCache npcs = new BufferCache(64);
}
