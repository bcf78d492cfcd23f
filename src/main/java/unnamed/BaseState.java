/*
 * Base of the nodes a LinkedQueue holds, with its own pair of link fields, plus a static helper
 * that forgets a loaded interface.
 */
package unnamed;

/**
 * Node of a LinkedQueue: queueNext and queuePrevious link it while it is queued.
 */
class BaseState {
    BaseState queueNext;
    BaseState queuePrevious;
    static boolean loaded;
    static boolean requestPending;

    /** Drops the loaded components of an interface, so its next use loads them again. */
    static final void release(int interfaceId, int guard) {
        PlayerSettings.childInterfaces[interfaceId] = null;
        InterfaceCache.loadedInterfaces[interfaceId] = false;
    }

    /** Takes the node out of the queue that holds it; a node not queued is left as it is. */
    final void unlink(boolean guard) {
        // queuePrevious marks membership, so an unqueued node is left alone; both links are
        // cleared, so a later add sees the node as free.
        if (this.queuePrevious != null) {
            this.queuePrevious.queueNext = this.queueNext;
            this.queueNext.queuePrevious = this.queuePrevious;
            this.queueNext = null;
            this.queuePrevious = null;
        }
    }
}
