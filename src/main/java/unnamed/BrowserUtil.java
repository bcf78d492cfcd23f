/*
 * Passes URL opening to AppletLauncher.openUrl unchanged, and holds a pending data buffer and a
 * chat packet descriptor.
 */
package unnamed;

/** Opens URLs in the browser through the page (as AppletLauncher.openUrl does), and keeps pending data. */
final class BrowserUtil {

    static DataBuffer pendingData;
    static IncomingPacketHandler chatPacket = new IncomingPacketHandler(149, -1); // not in the code: chosen (opcode and size)

    static final SocketRequest openUrl(int code, int mode, String functionName, String url, ConnectionFactory connection) {
        return AppletLauncher.openUrl(code, mode, functionName, url, connection);
    }
}
