/*
 * Holds one shared ObjectCache2, made with a size of 50, that built models are kept in.
 */
package unnamed;

/** The cache of built models, keyed by model id. */
final class ModelCaches {
	static ObjectCache2 modelCache = new ObjectCache2(50);
}
