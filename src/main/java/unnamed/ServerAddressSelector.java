package unnamed;

/** Server slot and type choices made at start-up, selection counters, and a queue insert helper. */
final class ServerAddressSelector {

    static int defaultSlot;
    static int defaultServerType;
    static int activeSlot;
    static int selectorA;
    static ServerMode selectedServer;
    static int selectCount;
    static int selectionCount;

    /** Links node into next's queue just before next. */
    static final void insertBefore(int guard, BaseState next, BaseState node) {
        if (node.queuePrevious != null) {
            node.unlink(false);
        }
        node.queuePrevious = next.queuePrevious;
        node.queueNext = next;
        node.queuePrevious.queueNext = node;
        node.queueNext.queuePrevious = node;
    }
}
