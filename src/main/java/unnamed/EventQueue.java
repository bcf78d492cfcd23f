/*
 * A ValueSetting whose getDelay returns the stored value; it also owns three shared queues made at
 * class load, one of them a 512-size buffer cache.
 */
package unnamed;

/**
 * A client setting kept as a small number, read from and saved to the settings block. The statics are shared values that other parts use.
 */
final class EventQueue extends ValueSetting {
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

    final int getDelay(byte guard) {
        return getValue(guard);
    }
}
