/*
 * Intrusive list node that cached and queued entries extend. unlink splices the node out of its
 * circular list and clears both links; detach, release and expire all end there. key, expiry and
 * age are stored for the tables and caches that hold the node. active is a flag kept apart from
 * the linkage.
 */
package unnamed;

/**
 * Node of a circular doubly linked list; key finds it in hash tables. A node is linked while
 * previous is non-null.
 */
class BaseData {
    long key;
    long expiry;
    long age;
    BaseData next;
    BaseData previous;
    boolean active = true;
    static ModelCache2 outgoingPacket = new ModelCache2(5, -1); // not in the code: chosen (the opcode)

    /** Takes the node out of its list; an unlinked node is left as it is. */
    final void unlink(boolean guard) {
        // previous serves as the linked flag, so unlinking twice is harmless; next is set whenever
        // previous is, because every node in a circular list has both neighbours.
        if (this.previous != null) {
            this.previous.next = this.next;
            this.next.previous = this.previous;
            this.next = null;
            this.previous = null;
        }
    }

    /** Takes the node out of the hash table that holds it. */
    final void detach(boolean guard) {
        unlink(guard);
    }

    /** Removes the node from the table or list that holds it. */
    void release(boolean guard) {
        unlink(guard);
    }

    /** Drops an entry whose expiry has come, taking it out of its list. */
    final void expire(boolean guard) {
        unlink(guard);
    }

    /** Marks the entry active or not; it stays linked either way. */
    final void setActive(boolean active) {
        this.active = active;
    }
}
