package unnamed;

/** Timestamps of cached player models, oldest first. */
final class PlayerTimestampHolder {
	static NodeList playerTimestamps = new NodeList();
}
