/*
 * One 64-entry cache; its clear only ages out entries by maxAge instead of emptying the cache.
 */
package unnamed;

/**
 * Shared cache that the game state handler ages with the numbered ones.
 */
final class StaticCaches {
	static ObjectCache2 cache = new ObjectCache2(64);

	static final void clear(byte guard, int maxAge) {
		cache.expireEntries(maxAge, (byte) 126);
	}
}
