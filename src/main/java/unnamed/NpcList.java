package unnamed;

/** The npcs in view, in update order. */
final class NpcList {
	static NpcNode[] npcNodes = new NpcNode[32768];
}
