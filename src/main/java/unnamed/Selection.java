/*
 * Holds shared caches and the pending login ping, one step of incoming packet handling, the
 * toolkit 2 factory and the Lookup answer. pendingRequests and selections name the same
 * BufferCache object, so a change through one is seen through the other.
 */
package unnamed;

import java.awt.Canvas;
import java.io.IOException;

/**
 * Holds the table of pending scene load requests and a few caches, and runs the incoming packet
 * handler one step at a time.
 */
final class Selection implements Lookup {
    static BufferCache selections = new BufferCache(64);
    static BufferCache pendingRequests = selections;
    static ObjectCache2 spriteCache = new ObjectCache2(64);
    static ObjectCache2 cache24 = new ObjectCache2(64);
    /** Ping of the login server in flight; its time goes to the server once measured. */
    static GameState pendingSelection;

    /**
     * Handles one incoming packet; false when none was complete. A failed read marks the
     * connection for the disconnect handling of the next tick.
     */
    static final boolean advance(PacketHandler connection, int guard) {
        try {
            return IncomingPacketHandler.handle(connection, 27567);
        } catch (IOException e) {
            // Only IOException is caught here, and any other exception from handle reaches the
            // caller; the flag makes the next tick's disconnect handling run.
            connection.flushPending = true;
            return false;
        }
    }

    /**
     * Toolkit 2, a native renderer whose library (sw3d, the one no other toolkit uses) has no
     * stand-in or back end here: creating it fails as a toolkit whose library won't start does,
     * and the caller goes back to toolkit 0.
     */
    static final RenderContext3 create(Canvas canvas, int depth, int width, int height, RasterSource source) {
        throw new RuntimeException("");
    }

    @Override
    public final OpcodeTable lookup(int guard) {
        // Every Selection gives the same shared kindSelection table, whatever the guard.
        return StringValueTypes.kindSelection;
    }
}
