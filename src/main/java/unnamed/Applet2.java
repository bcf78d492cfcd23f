/*
 * Setting that keeps a small number through ValueSetting; getSize just reads it back with
 * getValue. It also carries unrelated shared statics: an applet, a zone operation and a view
 * offset.
 */
package unnamed;

import java.applet.Applet;

/**
 * A client setting kept as a small number, read from and saved to the settings block. The statics are shared values that other parts use;
 * queuedEvent is the zone operation that plays a sound effect to players near a tile.
 */
final class Applet2 extends ValueSetting {
    static Applet applet;
    static WorldReset queuedEvent = new WorldReset(9, 8); // not in the code: chosen (id and size)
    static int viewY;

    /**
     * Starts the setting at value; the other constructor leaves the starting value to
     * ValueSetting.
     */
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
