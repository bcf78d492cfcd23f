package unnamed;

/** Timestamps of cached scenery models, oldest first. */
final class ModelTimestampHolder {
	static NodeDeque modelTimestamps = new NodeDeque();
}
