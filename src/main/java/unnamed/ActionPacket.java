package unnamed;

/**
 * An outgoing packet: its descriptor (opcode and declared size) and the buffer it is written into;
 * size is the byte count once queued. Sent packets go back to a small pool for reuse.
 */
final class ActionPacket extends BaseData {
    ModelCache2 descriptor;
    PacketDecoder buffer;
    int size;
    private static ActionPacket[] pool = new ActionPacket[300];
    private static int poolSize = 0;
    static int interfaceCounter;
    static int[] shakeRange = new int[5];

    /** A pooled packet, or a new one, with an empty 5000-byte buffer and no descriptor. */
    static final ActionPacket obtain() {
        ActionPacket packet;
        if (poolSize > 0) {
            packet = pool[--poolSize];
            pool[poolSize] = null;
        } else {
            packet = new ActionPacket();
            packet.buffer = new PacketDecoder(5000);
        }
        packet.descriptor = null;
        packet.size = 0;
        packet.buffer.position = 0;
        return packet;
    }

    /** Returns the packet to the pool once its bytes have gone out. */
    final void markSent(boolean guard) {
        if (poolSize < pool.length)
            pool[poolSize++] = this;
    }
}
