/*
 * Pairs an outgoing packet's descriptor with its write buffer. obtain takes a packet from
 * AnimationController's pool and resets it. It allocates the 5000-byte buffer only when the packet
 * has none, so a reused packet keeps its buffer. markSent puts the packet into RasterBuffer.pool
 * while room remains.
 */
package unnamed;

/**
 * An outgoing packet: its descriptor (opcode and declared size) and the buffer it is written into;
 * size is the byte count once queued. Sent packets go back to a small pool for reuse.
 */
final class ActionPacket extends BaseData {
    ModelCache2 descriptor;
    PacketDecoder buffer;
    int size;
    static int interfaceCounter;

    /** A pooled packet, or a new one, with an empty 5000-byte buffer and no descriptor. */
    static final ActionPacket obtain() {
        ActionPacket packet = AnimationController.obtainPooled(true);
        if (packet.buffer == null)
            packet.buffer = new PacketDecoder(5000);
        packet.descriptor = null;
        packet.size = 0;
        packet.buffer.position = 0;
        return packet;
    }

    /** Returns the packet to the pool once its bytes have gone out. */
    final void markSent(boolean guard) {
        // When the pool is already full, the packet is not kept.
        if (SpriteTransform.pendingCount < RasterBuffer.pool.length)
            RasterBuffer.pool[SpriteTransform.pendingCount++] = this;
    }
}
