/*
 * One shared BufferCache, built with the argument 16 when the class loads.
 */
package unnamed;

/**
 * Keyed store of one session's data, emptied when a session resets.
 */
final class SessionData {
	static BufferCache store = new BufferCache(16);
}
