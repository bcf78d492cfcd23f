/*
 * Keeps a target address and port and opens plain sockets to them, leaving openSocket to
 * subclasses. A static helper decodes one loading-screen element from a buffer, and three static
 * grids are stored here for other code to fill and read.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;

/**
 * Opens sockets to one address and port; subclasses may go through a proxy. The statics hold
 * scene grids.
 */
abstract class NetworkEndpoint {
    String address;
    int port;
    static int[][] heightGrid;
    static int[][] intTable;
    static int[][] colorGrid;

    abstract Socket openSocket(byte guard) throws IOException;

    /**
     * A loading screen frame element (kind 3): the placement, then its six sprite ids as ints, in
     * the order SliderLayout loads them (track, rail, left, right, top and bottom cap).
     */
    static final ViewportNode readModelHeader(ByteBuffer buffer, byte guard) {
        // The shared placement fields are read first, so the six ints must follow them in the
        // stream; reading them in any other order would shift every value.
        FramebufferInfo info = SceneryLoader.readPlacement(buffer, -8);
        int track = buffer.readInt(0);
        int rail = buffer.readInt(0);
        int leftCap = buffer.readInt(0);
        int rightCap = buffer.readInt(0);
        int topCap = buffer.readInt(0);
        int bottomCap = buffer.readInt(0);
        return new ViewportNode(info.anchor, info.alignment, info.x, info.y, info.width, info.height, info.offsetX, info.offsetY, info.layer, track, rail, leftCap, rightCap, topCap, bottomCap);
    }

    /** A plain socket connected to the address and port. */
    final Socket connect(int guard) throws IOException {
        return new Socket(this.address, this.port);
    }
}
