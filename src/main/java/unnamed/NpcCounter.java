package unnamed;

/**
 * A client setting kept as a small number, read from and saved to the settings block. The statics are shared values that other parts use.
 */
final class NpcCounter extends ValueSetting {
    static int spareValue = -1;
    static int staticCounter;
    static int updateNpcCount;

    NpcCounter(int value, ClientSettings owner) {
        super(value, owner);
    }

    NpcCounter(ClientSettings owner) {
        super(owner);
    }

    final int getCounter(byte guard) {
        return getValue(guard);
    }
}
