/*
 * A ValueSetting whose getTileIndex returns the stored value through getValue; tileWidth is a
 * separate shared static that nothing here touches.
 */
package unnamed;

/**
 * A client setting kept as a small number, read from and saved to the settings block. The statics are shared values that other parts use.
 */
final class TileMap extends ValueSetting {
    static int tileWidth;

    TileMap(int value, ClientSettings owner) {
        super(value, owner);
    }

    TileMap(ClientSettings owner) {
        super(owner);
    }

    final int getTileIndex(byte guard) {
        return getValue(guard);
    }
}
