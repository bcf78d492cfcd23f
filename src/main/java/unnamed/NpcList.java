package unnamed;

/** The npcs in view, in update order. */
final class NpcList {
	static NpcHolder[] npcNodes = new NpcHolder[32768];
}
