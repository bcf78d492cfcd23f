/*
 * Groups BaseData nodes under long keys in a HashMap of lists, and gives the byte length of a
 * string for packet sizing. put appends, so nodes that share a key keep the order they were added
 * in.
 */
package unnamed;

/**
 * A table of a fixed number of buckets; also measures strings the way ByteBuffer.addString writes
 * them, one byte a character and a closing zero, for the size byte of a packet.
 */
final class Hasher {
    private final int bucketCount;

    /** The nodes put in, by key; several nodes may share a key. */
    private final java.util.HashMap<Long, java.util.ArrayList<BaseData>> entries;

    Hasher(int bucketCount) {
        this.bucketCount = bucketCount;
        // bucketCount only sets the starting capacity of the HashMap, which grows as more keys
        // arrive rather than refusing them.
        this.entries = new java.util.HashMap<Long, java.util.ArrayList<BaseData>>(bucketCount);
    }

    /** Files node under key, after the nodes already there. */
    final void put(BaseData node, long key, boolean guard) {
        // The key is boxed to a Long, so equal values find the same list, and the first node of a
        // key creates that list.
        java.util.ArrayList<BaseData> bucket = entries.get(key);
        if (bucket == null)
            entries.put(key, bucket = new java.util.ArrayList<BaseData>());
        bucket.add(node);
    }

    /** The bytes addString writes for the string, its closing zero included. */
    static final int getEncodedLength(String string, byte guard) {
        // The length counts characters plus one for the closing zero; for example, "abc" gives 4.
        return string.length() + 1;
    }

    /**
     * The bytes addString writes for the string (the add-ignore packet's size byte is one more,
     * for the flag byte after the string).
     */
    static final int getUtf8Length(String string, byte guard) {
        return getEncodedLength(string, guard);
    }

    /**
     * Despite their names, hashName and hash compute no hash; they return the same length as
     * getEncodedLength.
     */
    static final int hashName(String name, byte guard) {
        return getEncodedLength(name, guard);
    }

    static final int hash(String name, byte guard) {
        return getEncodedLength(name, guard);
    }
}
