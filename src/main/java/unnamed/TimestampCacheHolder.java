/*
 * A single NodeDeque, created once when the class loads and shared by every reader.
 */
package unnamed;

/** Timestamps of cached models, oldest first. */
final class TimestampCacheHolder {
	static NodeDeque timestampCache = new NodeDeque();
}
