/*
 * Parses one slot entry from a buffer; the two packet handlers are shared statics created at class
 * load.
 */
package unnamed;

/**
 * The content of one of the 256 server slots: a type (0 for an empty slot) and the value the
 * server set for it. The statics are the incoming packets that run the zone operations
 * NewsFetcher.resetState (text over a tile; its body varies) and
 * MaskedTextHolder.firedProjectileExtended (the projectile in half tiles) on the current zone.
 */
final class SlotDefinition {
    static IncomingPacketHandler sceneOpPacket = new IncomingPacketHandler(17, -1); // not in the code: chosen (opcode and size)
    static IncomingPacketHandler extraSceneOpPacket = new IncomingPacketHandler(19, 19); // not in the code: chosen (opcode and size)
    int type;
    int value;

    /**
     * Leaves type at 0, the empty slot, and value at 0.
     */
    SlotDefinition() {
    }

    /** Reads the type byte, then the value. */
    SlotDefinition(ByteBuffer buffer) {
        // Reads in wire order, one unsigned byte (0..255) and then readInt's value, so the type
        // must come first.
        this.type = buffer.readUnsignedByte(-122);
        this.value = buffer.readInt(-1);
    }
}
