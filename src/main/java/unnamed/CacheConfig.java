/*
 * Holds one static SceneryLoader slot, referenceFactory, shared through the package; the class has
 * no code of its own.
 */
package unnamed;

/** The factory of soft references for aged cache entries, or null to keep entries. */
final class CacheConfig {
	static SceneryLoader referenceFactory;
}
