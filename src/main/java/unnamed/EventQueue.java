package unnamed;

/**
 * A client setting kept as a small number, read from and saved to the settings block. The statics are shared values that other parts use.
 */
final class EventQueue extends MovementController {
    static boolean dirty;
    /** Cleared with clear(0), as the other queues of these resets are; NodeDeque.clear(0) would overwrite NodeDeque.resetValue. */
    static LinkedQueue events = new LinkedQueue();
    static LinkedQueue pool = new LinkedQueue();
    static BufferCache queue = new BufferCache(512);

    EventQueue(int value, ClientSettings owner) {
        super(value, owner);
    }

    EventQueue(ClientSettings owner) {
        super(owner);
    }

    /** Always available. */
    @Override
    final int getCost(int guard, int value) {
        return 1;
    }

    /** A value below 0 is replaced by the default. */
    @Override
    final void setRunning(boolean guard) {
        if (this.mode < 0)
            this.mode = computeMode(116);
    }

    /** The default value, 0. */
    @Override
    final int computeMode(int guard) {
        return 0;
    }

    @Override
    final void setMode(int guard, int mode) {
        this.mode = mode;
    }

    final int getDelay(byte guard) {
        return this.mode;
    }
}
