package unnamed;

/** Timestamps of cached npc models, oldest first. */
final class NpcTimestampHolder {
	static NodeList npcTimestamps = new NodeList();
}
