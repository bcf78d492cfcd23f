/*
 * Base of a cache entry that keeps its key and the key's hash, taking the hash once when the entry
 * is made; subclasses decide how the value is held.
 */
package unnamed;

/**
 * Entry of a size-bounded cache keyed by a ParentNode: keyMatcher is that key, nodeKey its hash
 * and capacity the size the entry counts against the cache. Subclasses hold the value strongly or
 * softly.
 */
abstract class MonthNameBase extends SceneNode {
    ParentNode keyMatcher;
    long nodeKey;
    int capacity;
    static int sharedCount;

    MonthNameBase(ParentNode keyMatcher, int capacity) {
        this.keyMatcher = keyMatcher;
        // keyMatcher must not be null, since its hash is taken here.
        this.nodeKey = keyMatcher.getHashKey(-22133);
        this.capacity = capacity;
    }

    /** The value held, or null once a softly held value is gone. */
    abstract Object getEntry(int guard);

    /** True when the value is only softly held. */
    abstract boolean hasEntry(int guard);
}
