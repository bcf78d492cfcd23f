package unnamed;

/**
 * Event that a scene level was drawn, carrying the level number plus one. Its statics hold the
 * server connections, the projectile queue and the camera yaw.
 */
final class ClientConnection {
    int level;
    static PacketHandler connection;
    static PacketHandler sender;
    static PacketHandler gameConnection;
    static PacketHandler loginConnection;
    static PacketHandler packetHandler;
    static PacketHandler packetLink;
    static PacketHandler channel;
    static PacketHandler netState;
    static PacketHandler[] connections;
    static PacketHandler[] handlers;
    static NodeDeque connectionQueue = new NodeDeque();
    static int cameraYaw;
    static int yawCounter;
    static int lastX;
    static int pendingPrimary;

    ClientConnection(int level) {
        this.level = level;
    }
}
