package unnamed;

/**
 * The content of one of the 256 server slots: a type (0 for an empty slot) and the value the
 * server set for it.
 */
final class SlotDefinition {
    static IncomingPacketHandler sceneOpPacket;
    static IncomingPacketHandler extraSceneOpPacket;
    int type;
    int value;

    SlotDefinition() {
    }

    /** Reads the type byte, then the value. */
    SlotDefinition(ByteBuffer buffer) {
        this.type = buffer.readUnsignedByte(-122);
        this.value = buffer.readInt(-1);
    }
}
