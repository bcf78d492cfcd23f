/*
 * Nodes form a doubly linked ring through queueNext and queuePrevious, closed by a sentinel, so an
 * empty queue is the sentinel linked to itself. One cursor serves walks, so a new getFirst
 * restarts any walk in progress. The statics only mark component rectangles in
 * OverlayRegions.overlapFlags.
 */
package unnamed;

/**
 * Circular queue of nodes around a sentinel; getFirst or getHead starts a walk that getNext
 * continues. The statics mark interface components for redrawing.
 */
final class LinkedQueue {
    private BaseState sentinel = new BaseState();
    private BaseState cursor;

    LinkedQueue() {
        // Self-links form the empty ring, so insert and poll never meet a null link.
        this.sentinel.queueNext = this.sentinel;
        this.sentinel.queuePrevious = this.sentinel;
    }

    /** Links node at the tail, first taking it out of any queue it was in. */
    final void addLast(int guard, BaseState node) {
        node.unlink(false);
        // The node is spliced between the old tail and the sentinel, so the sentinel's previous is
        // always the tail.
        node.queuePrevious = this.sentinel.queuePrevious;
        node.queueNext = this.sentinel;
        node.queuePrevious.queueNext = node;
        node.queueNext.queuePrevious = node;
    }

    final void add(int guard, BaseState node) {
        addLast(guard, node);
    }

    final BaseState getFirst(int guard) {
        BaseState node = this.sentinel.queueNext;
        if (node == this.sentinel) {
            this.cursor = null;
            return null;
        }
        // The cursor is set past the returned node, so the caller may unlink that node and keep
        // walking.
        this.cursor = node.queueNext;
        return node;
    }

    final BaseState getHead(int guard) {
        return getFirst(guard);
    }

    final BaseState getNext(int guard) {
        BaseState node = this.cursor;
        // Reaching the sentinel clears the cursor, so further calls return null until getFirst
        // restarts the walk.
        if (node == null || node == this.sentinel) {
            this.cursor = null;
            return null;
        }
        this.cursor = node.queueNext;
        return node;
    }

    /** Unlinks and returns the head, or null when empty. */
    final BaseState pollFirst(int guard) {
        BaseState node = this.sentinel.queueNext;
        if (node == this.sentinel)
            return null;
        node.unlink(false);
        return node;
    }

    final BaseState pop(byte guard) {
        return pollFirst(guard);
    }

    final boolean isEmpty(byte guard) {
        return this.sentinel.queueNext == this.sentinel;
    }

    final void clear(int guard) {
        // Polls until empty so each node is unlinked on its own; the cursor is then cleared so no
        // walk resumes into removed nodes.
        while (pollFirst(guard) != null) {
        }
        this.cursor = null;
    }

    final void reset(int guard) {
        clear(guard);
    }

    /**
     * Marks the screen rectangle a component was drawn into this cycle for redrawing; a component
     * not drawn this cycle, or never drawn (its rectangle -1), has no rectangle to mark.
     */
    static final void markDirty(boolean guard, InterfaceComponent component) {
        // lastKnownValue equal to ResourceCache8.blinkTimer means drawn this cycle; scriptId is
        // the index into OverlayRegions.overlapFlags.
        if (component.lastKnownValue == ResourceCache8.blinkTimer && component.scriptId != -1)
            OverlayRegions.overlapFlags[component.scriptId] = true;
    }

    static final void invalidate(boolean guard, InterfaceComponent component) {
        // invalidate, reportMissing, setTarget, setActiveInterface and remove all only mark the
        // rectangle, whatever their names say.
        markDirty(guard, component);
    }

    static final void reportMissing(boolean guard, InterfaceComponent component) {
        markDirty(guard, component);
    }

    static final void setTarget(boolean guard, InterfaceComponent component) {
        markDirty(guard, component);
    }

    static final void setActiveInterface(boolean guard, InterfaceComponent component) {
        markDirty(guard, component);
    }

    static final void remove(boolean guard, InterfaceComponent component) {
        markDirty(guard, component);
    }
}
