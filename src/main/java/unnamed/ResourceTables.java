/*
 * Creates one shared ObjectCache2 with 64 as its constructor argument.
 */
package unnamed;

/** Holds the cache of the health bar sprite sets, keyed by health bar id. */
final class ResourceTables {
    static ObjectCache2 spriteCache = new ObjectCache2(64);
}
