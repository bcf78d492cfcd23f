/*
 * A ValueSetting whose getEffectCount returns the stored value as it is; the two shared deques are
 * created once at class load.
 */
package unnamed;

/**
 * A client setting kept as a small number, read from and saved to the settings block. The statics are shared values that other parts use.
 */
final class EffectListB extends ValueSetting {
    static NodeDeque effectList = new NodeDeque();
    static NodeDeque effectsB = new NodeDeque();

    EffectListB(int value, ClientSettings owner) {
        super(value, owner);
    }

    EffectListB(ClientSettings owner) {
        super(owner);
    }

    final int getEffectCount(byte guard) {
        return getValue(guard);
    }
}
