package unnamed;

/** Timestamps of cached models, oldest first. */
final class TimestampCacheHolder {
	static NodeList timestampCache = new NodeList();
}
