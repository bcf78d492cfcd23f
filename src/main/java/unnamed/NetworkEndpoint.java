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

    /** A plain socket connected to the address and port. */
    final Socket connect(int guard) throws IOException {
        return new Socket(this.address, this.port);
    }
}
