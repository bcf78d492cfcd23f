package unnamed;

/**
 * Statics of the client: the settings object (reached under several names), the connection, the
 * right edge of the raster's clip area, and a few loose values.
 */
final class ClientHolder {

    static ClientSettings settings;
    static ClientSettings preferences;
    static ClientSettings registry;
    static ClientSettings stateTable;
    static ClientSettings clientState;
    static ClientSettings host;
    static ClientSettings audio;
    static ClientSettings stateTracker;
    static ClientSettings clientSub;
    static ClientSettings session;
    static ClientSettings holder;
    static ClientSettings sceneHolder;
    static ClientSettings updateTracker;
    static ClientSettings sceneContext;
    static ClientSettings localActor;
    static ClientSettings bufferSource;

    static PacketHandler connection;

    /** Right (last) column of the clip area; IntArrayPair.counter is the left one. */
    static int clipMaxX;

    static ByteBuffer buffer;
    static EnvironmentSettings activeScene;
    static ModelCache2 sendActionButton8;
    static int clipSource;
    static int clientFlags;
}
