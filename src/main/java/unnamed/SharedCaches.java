/*
 * One ObjectCache2, built with the argument 64 at class load and shared by callers.
 */
package unnamed;

/** The shared cache that is cleared with the object definitions. */
final class SharedCaches {
	static ObjectCache2 cache = new ObjectCache2(64);
}
