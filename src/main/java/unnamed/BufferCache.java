/*
 * Keeps nodes in a fixed array of circular doubly linked lists, one per bucket, and each bucket is
 * headed by a sentinel that points to itself when the bucket is empty. put appends a node to the
 * bucket chosen by key & (count - 1). get and getNext walk one bucket for a single key using
 * searchCursor and searchKey. first and next walk every bucket using iterIndex and iterCursor.
 * Each walk is a single cursor shared by all callers, so a new get or first restarts it, and clear
 * drops both cursors. The many one-line methods only forward to these few.
 */
package unnamed;

/**
 * Hash table of linked nodes: nodes holds one sentinel per bucket, chosen by the low bits of the
 * key, so count must be a power of two. It can walk the nodes of one key or every node.
 */
final class BufferCache {
    /**
     * Number of buckets, used as a mask on keys: with count 16, key 35 lands in bucket 35 & 15 =
     * 3.
     */
    int count;
    BaseData[] nodes;
    /**
     * Node after the last match of get or getNext, or null once that search has run off the end of
     * its bucket.
     */
    private BaseData searchCursor;
    private long searchKey;
    private BaseData iterCursor;
    /**
     * One past the index of the bucket that iterCursor lies in; 0 means no bucket has been entered
     * yet.
     */
    private int iterIndex = 0;
    static int bufferCount;
    static int nameRequests;

    BufferCache(int count) {
        this.count = count;
        this.nodes = new BaseData[count];
        for (int index = 0; index < count; index++) {
            // A sentinel linked to itself is an empty bucket, and every walk stops when it comes
            // back round to its bucket's sentinel.
            BaseData sentinel = this.nodes[index] = new BaseData();
            sentinel.next = sentinel;
            sentinel.previous = sentinel;
        }
    }

    /** First node stored under key, or null; getNext and its kin then give the others. */
    final BaseData get(long key, int guard) {
        this.searchKey = key;
        BaseData sentinel = this.nodes[(int) (key & (long) (this.count - 1))];
        for (this.searchCursor = sentinel.next; this.searchCursor != sentinel; this.searchCursor = this.searchCursor.next) {
            if (this.searchCursor.key == key) {
                BaseData found = this.searchCursor;
                // Step past the match before returning it, so getNext resumes after this node
                // instead of finding it again.
                this.searchCursor = this.searchCursor.next;
                return found;
            }
        }
        // A null cursor marks the search as finished, so later getNext calls return null at once.
        this.searchCursor = null;
        return null;
    }

    final BaseData lookup(long key, int guard) {
        return get(key, guard);
    }

    final BaseData getNode(long key, int guard) {
        return get(key, guard);
    }

    final BaseData getEntry(long key, int guard) {
        return get(key, guard);
    }

    final BaseData getFirst(long key, int guard) {
        return get(key, guard);
    }

    /** Next node under the key of the last get, or null. */
    final BaseData getNext(int guard) {
        if (this.searchCursor == null)
            return null;
        // The bucket is recomputed from searchKey rather than stored, which gives the same bucket
        // that get walked.
        BaseData sentinel = this.nodes[(int) (this.searchKey & (long) (this.count - 1))];
        for (; this.searchCursor != sentinel; this.searchCursor = this.searchCursor.next) {
            if (this.searchCursor.key == this.searchKey) {
                BaseData found = this.searchCursor;
                this.searchCursor = this.searchCursor.next;
                return found;
            }
        }
        this.searchCursor = null;
        return null;
    }

    final BaseData getNextMatch(int guard) {
        return getNext(guard);
    }

    final BaseData nextCollision(int guard) {
        return getNext(guard);
    }

    final BaseData firstWithKey(long key, int guard) {
        return get(key, guard);
    }

    final BaseData nextWithKey(int guard) {
        return getNext(guard);
    }

    /** Links node last in the bucket of key, taking it out of any list it was in. */
    final void put(int guard, long key, BaseData node) {
        // A non-null previous means the node is already linked somewhere, so it is detached
        // through unlink before being relinked here.
        if (node.previous != null)
            node.unlink(false);
        BaseData sentinel = this.nodes[(int) (key & (long) (this.count - 1))];
        // Splice in just before the sentinel, at the tail, so get and getNext return nodes with
        // equal keys in the order they were put.
        node.previous = sentinel.previous;
        node.next = sentinel;
        node.previous.next = node;
        node.next.previous = node;
        node.key = key;
    }

    final void insert(int guard, long key, BaseData node) {
        put(guard, key, node);
    }

    final void store(int guard, long key, BaseData node) {
        put(guard, key, node);
    }

    /** Starts a walk over every node, bucket by bucket. */
    final BaseData first(byte guard) {
        this.iterIndex = 0;
        return next(guard);
    }

    final BaseData next(byte guard) {
        // While the cursor has not come back round to the sentinel of the current bucket,
        // nodes[iterIndex - 1], hand out the cursor and step along the bucket.
        if (this.iterIndex > 0 && this.iterCursor != this.nodes[this.iterIndex - 1]) {
            BaseData node = this.iterCursor;
            this.iterCursor = node.next;
            return node;
        }
        while (this.iterIndex < this.count) {
            // Otherwise enter the next bucket; the post-increment leaves iterIndex one past it,
            // which is what the first test compares against.
            BaseData node = this.nodes[this.iterIndex++].next;
            if (node != this.nodes[this.iterIndex - 1]) {
                this.iterCursor = node.next;
                return node;
            }
        }
        // Parked on the last sentinel, so calls after the end keep returning null.
        this.iterCursor = this.nodes[this.count - 1];
        return null;
    }

    final BaseData firstEntry(byte guard) {
        return first(guard);
    }

    final BaseData nextEntry(byte guard) {
        return next(guard);
    }

    final BaseData getFirst(byte guard) {
        return first(guard);
    }

    final BaseData getNext(byte guard) {
        return next(guard);
    }

    final BaseData last(byte guard) {
        return first(guard);
    }

    final int capacity(boolean guard) {
        return this.count;
    }

    /** Number of nodes in all buckets. */
    final int size(int guard) {
        // Walks every bucket on each call, so the cost grows with count plus the number of nodes.
        int total = 0;
        for (int index = 0; index < this.count; index++) {
            BaseData sentinel = this.nodes[index];
            for (BaseData node = sentinel.next; node != sentinel; node = node.next)
                total++;
        }
        return total;
    }

    /** Copies every node into dest in bucket order and returns how many there were. */
    final int copyInto(BaseData[] dest, byte guard) {
        // dest must have room for at least size() nodes, or the copy runs off its end.
        int written = 0;
        for (int index = 0; index < this.count; index++) {
            BaseData sentinel = this.nodes[index];
            for (BaseData node = sentinel.next; node != sentinel; node = node.next)
                dest[written++] = node;
        }
        return written;
    }

    final int copyTo(BaseData[] dest, byte guard) {
        return copyInto(dest, guard);
    }

    final int fill(BaseData[] dest, byte guard) {
        return copyInto(dest, guard);
    }

    final int restore(BaseData[] dest, byte guard) {
        return copyInto(dest, guard);
    }

    /** Unlinks every node. */
    final void clear(int guard) {
        for (int index = 0; index < this.count; index++) {
            BaseData sentinel = this.nodes[index];
            // Rereads sentinel.next on every pass because unlinking changes it; the loop relies on
            // unlink removing the node from this bucket.
            for (;;) {
                BaseData node = sentinel.next;
                if (node == sentinel)
                    break;
                node.unlink(false);
            }
        }
        // With the cursor null, getNext returns null until the next get.
        this.searchCursor = null;
        this.iterCursor = null;
    }

    final void reset(int guard) {
        clear(guard);
    }

    final void flush(int guard) {
        clear(guard);
    }
}
