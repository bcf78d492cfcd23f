package unnamed;

/**
 * Entry of a size-bounded cache: size is what it counts against the capacity and age how many
 * expiry passes it has gone unused. Subclasses hold the value strongly or softly.
 */
abstract class PayloadBase extends SceneNode {
    int size;
    static int queueSize;
    static int activeCount;
    static int actorCount;
    static int baseOffset;

    PayloadBase(int size) {
        this.size = size;
    }

    abstract Object getPayload(int guard);

    /** True when the value is only softly held and may be gone. */
    abstract boolean isSuppressed(int guard);

    /** Takes the entry out of the cache's key table; held false means no longer held there. */
    final void setHeld(boolean held) {
        if (!held)
            detach(false);
    }

    /** True when both coordinates lie inside the 104-tile scene. */
    static final boolean checkRange(int guard, int x, int y) {
        return x >= 0 && y >= 0 && x < 104 && y < 104;
    }

    /** Records where the overlay is drawn this frame. */
    static final void drawOverlay(int y, int x, int guard) {
        baseOffset = y;
        StringList.spareCounter = x;
    }

    /** Resets the pending queue count. */
    static final void flush(byte guard) {
        queueSize = 0;
    }
}
