/*
 * Holds the client's slot id and two selection counters, and splices a node into a doubly linked
 * queue ahead of another.
 */
package unnamed;

/** The server slot that the client runs in, selection counters, and a queue insert helper. */
final class ServerAddressSelector {

    /**
     * Id of the server slot that the client runs in, beside ServerSlotId.currentSlot: outside the
     * live slot a world's ports follow its id, and the news comes from 7000 + the world's id.
     */
    static int defaultSlot = 0; // not in the code: chosen (the live slot's, ServerSlotId.currentSlot: the client's servers are the ports of its settings)
    static int selectCount;
    static int selectionCount;

    /** Links node into next's queue just before next. */
    static final void insertBefore(int guard, BaseState next, BaseState node) {
        // Unlinking first keeps node out of two queues at once; next must already be linked, since
        // its queuePrevious is dereferenced. For A-B, inserting N before B gives A-N-B.
        if (node.queuePrevious != null) {
            node.unlink(false);
        }
        node.queuePrevious = next.queuePrevious;
        node.queueNext = next;
        node.queuePrevious.queueNext = node;
        node.queueNext.queuePrevious = node;
    }
}
