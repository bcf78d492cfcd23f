/*
 * Two shared statics, a DefinitionCache2 and a SpriteStore, that other code sets and reads; both
 * start null.
 */
package unnamed;

/** Definition cache and sprite store built from the config archive. */
final class CacheRefs {
	static DefinitionCache2 defCache;
	static SpriteStore spriteStore;
}
