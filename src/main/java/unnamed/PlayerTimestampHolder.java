package unnamed;

/** Timestamps of cached player models, hashed by player. */
final class PlayerTimestampHolder {
	static BufferCache playerTimestamps = new BufferCache(16);
}
