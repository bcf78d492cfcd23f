package unnamed;

/** Timestamps of cached scenery models, oldest first. */
final class ModelTimestampHolder {
	static NodeList modelTimestamps = new NodeList();
}
