/*
 * Creates one ObjectCache2 of size 64 at class load and shares it statically.
 */
package unnamed;

/**
 * Holds one of the store caches that ModelCache2.clearStoreCaches flushes.
 */
final class SequenceEntity2 {
	static ObjectCache2 cache = new ObjectCache2(64);
}
