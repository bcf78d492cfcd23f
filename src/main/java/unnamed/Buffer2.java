/*
 * Circular doubly linked queue of SceneNodes around a sentinel: additions go in before the
 * sentinel, at the tail, and removals take the node after it, at the head. first, head and start
 * reset a single cursor that next advances, so only one walk can be in progress per queue.
 * AsyncArchiveLoader uses one as its request queue under the queue's monitor; the class does no
 * locking of its own. The statics are separate shared flags and the console input text.
 */
package unnamed;

/**
 * Queue of scene nodes around a sentinel that links to itself when empty; first, head and start
 * begin a walk that next continues.
 */
final class Buffer2 {
    SceneNode sentinel = new SceneNode();
    private SceneNode cursor;
    /** The console's input line; the console edits it from the first key on. */
    static String inputText = "";
    static String currentText;
    static boolean lobbyActive;
    static boolean resetPending;
    static boolean isConnected;
    static int slot;
    static boolean enabled;
    static boolean flagEnabled;
    static boolean pendingFlag;
    static int[] value;
    static boolean unavailable;
    static boolean locked;
    static boolean overrideActive;

    Buffer2() {
        // An empty queue is the sentinel linked to itself, so no add or remove needs a null check.
        this.sentinel.next = this.sentinel;
        this.sentinel.previous = this.sentinel;
    }

    /** Links node at the tail, first taking it out of any queue it was in. */
    final void addLast(SceneNode node, int guard) {
        // Unlinking first lets a node move between queues without corrupting the queue it left.
        if (node.previous != null)
            node.unlink(0);
        node.previous = this.sentinel.previous;
        node.next = this.sentinel;
        // The node's own links are set first and then its neighbours are pointed at it; both
        // neighbours must already be read from the node for this to work.
        node.previous.next = node;
        node.next.previous = node;
    }

    final void add(SceneNode node, int guard) {
        addLast(node, guard);
    }

    final void push(SceneNode node, int guard) {
        addLast(node, guard);
    }

    /** The node at the head, still linked, or null when empty. */
    final SceneNode peekFirst(int guard) {
        SceneNode node = this.sentinel.next;
        return node == this.sentinel ? null : node;
    }

    /** Unlinks and returns the node at the head, or null when empty. */
    final SceneNode pop(int guard) {
        SceneNode node = this.sentinel.next;
        if (node == this.sentinel)
            return null;
        node.unlink(0);
        return node;
    }

    final SceneNode first(int guard) {
        SceneNode node = this.sentinel.next;
        if (node == this.sentinel) {
            this.cursor = null;
            return null;
        }
        // The cursor holds the node after the one returned, so the caller may unlink the returned
        // node during the walk without breaking next.
        this.cursor = node.next;
        return node;
    }

    final SceneNode head(int guard) {
        return first(guard);
    }

    final SceneNode start(int guard) {
        return first(guard);
    }

    final SceneNode next(boolean guard) {
        SceneNode node = this.cursor;
        // A null cursor means no walk is running or the last one has ended; reaching the sentinel
        // ends the walk and resets the cursor.
        if (node == this.sentinel || node == null) {
            this.cursor = null;
            return null;
        }
        this.cursor = node.next;
        return node;
    }

    final int size(int guard) {
        // Counts by walking the whole list, so the time taken grows with the length.
        int count = 0;
        for (SceneNode node = this.sentinel.next; node != this.sentinel; node = node.next)
            count++;
        return count;
    }

    /** Unlinks every node. */
    final void clear(int guard) {
        // Head nodes are unlinked one at a time, so each has its links cleared and can be added
        // elsewhere later; the cursor is dropped afterwards, which ends any walk in progress.
        for (;;) {
            SceneNode node = this.sentinel.next;
            if (node == this.sentinel)
                break;
            node.unlink(0);
        }
        this.cursor = null;
    }

    final void clearAll(int guard) {
        clear(guard);
    }
}
