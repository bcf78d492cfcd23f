/*
 * Each instance is a small level event holding one int, and the statics alias the connections.
 * connection, sender, gameConnection, packetHandler, packetLink, channel and netState are all set
 * to one PacketHandler at class load, while loginConnection is a second one. connections and
 * handlers are the same two-element array.
 */
package unnamed;

/**
 * Event that a scene level was drawn, carrying the level number plus one. Its statics hold the
 * server connections, the projectile queue and the camera yaw.
 */
final class ClientConnection {
    int level;
    /** The game connection; sender, gameConnection, packetHandler, packetLink, channel and netState name the same one. */
    static PacketHandler connection = new PacketHandler();
    /**
     * These are separate fields that only start out equal; assigning a new handler to one of them
     * leaves the others pointing at the old one.
     */
    static PacketHandler sender = connection;
    static PacketHandler gameConnection = connection;
    /** The lobby's connection (RenderBase2.pickDefaultSlot picks it in the lobby states). */
    static PacketHandler loginConnection = new PacketHandler();
    static PacketHandler packetHandler = connection;
    static PacketHandler packetLink = connection;
    static PacketHandler channel = connection;
    static PacketHandler netState = connection;
    /** Both connections, closed together on logout and kept alive together. */
    static PacketHandler[] connections = {connection, loginConnection};
    /**
     * handlers is the same array object as connections, so a slot changed through one is seen
     * through the other.
     */
    static PacketHandler[] handlers = connections;
    static NodeDeque connectionQueue = new NodeDeque();
    static int cameraYaw;
    static int yawCounter;
    static int lastX;
    static int pendingPrimary;

    /**
     * The level is stored as given, so the caller must already have added the one.
     */
    ClientConnection(int level) {
        this.level = level;
    }
}
