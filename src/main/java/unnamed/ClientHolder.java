/*
 * Static slots shared across the client; only connection has a value at load, copied from
 * ClientConnection.connection.
 */
package unnamed;

/**
 * Statics of the client: the settings object, the connection, the
 * right edge of the raster's clip area, and a few loose values.
 */
final class ClientHolder {

    static ClientSettings settings;

    /**
     * This is copied once when the class loads; if ClientConnection.connection is reassigned
     * later, this field keeps the old handler.
     */
    static PacketHandler connection = ClientConnection.connection;

    /** Right (last) column of the clip area; IntArrayPair.counter is the left one. */
    static int clipMaxX;

    static ByteBuffer buffer;
    static EnvironmentSettings activeScene;
    static ModelCache2 sendActionButton8 = new ModelCache2(10, 8); // not in the code: chosen (the opcode)
    static int clientFlags;
}
