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
}
