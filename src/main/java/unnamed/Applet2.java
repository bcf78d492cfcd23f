package unnamed;

import java.applet.Applet;

/**
 * A client setting kept as a small number, read from and saved to the settings block. The statics are shared values that other parts use.
 */
final class Applet2 extends ValueSetting {
    static Applet applet;
    static WorldReset queuedEvent;
    static int textureLimit;
    static int viewY;

    Applet2(int value, ClientSettings owner) {
        super(value, owner);
    }

    Applet2(ClientSettings owner) {
        super(owner);
    }

    final int getSize(byte guard) {
        return getValue(guard);
    }
}
