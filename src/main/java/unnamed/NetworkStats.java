/*
 * Captures ClientConnection's two connections when this class initialises; later reassignments
 * there are not reflected here.
 */
package unnamed;

/** The game and lobby connections, for the traffic shown in the debug overlay. */
final class NetworkStats {

    static PacketHandler gameConnection = ClientConnection.connection;
    static PacketHandler lobbyConnection = ClientConnection.loginConnection;
}
