/*
 * Per-item override data that ComponentDefinition reads while joining worn and head models, plus
 * static helpers that start an outgoing packet. The constructor makes indicesA, indicesB,
 * altIndicesA and altIndicesB aliases of primaryX, secondaryX, primaryY and secondaryY. It also
 * pairs each shorts array with its shortSlots array, so a write through either name shows through
 * both. The four packet helpers all defer to createPacket.
 */
package unnamed;

/**
 * Per-object changes to an item's appearance: the model ids worn by the primary and secondary
 * body type, and the replacement colours (shortsA) and textures (shortsB). The statics build
 * outgoing packets.
 */
final class ComponentAnimation {
    int[] primaryX = new int[3];
    int[] primaryY = new int[3];
    int[] secondaryX = new int[2];
    int[] secondaryY = new int[2];
    int[] indicesA;
    int[] indicesB;
    int[] altIndicesA;
    int[] altIndicesB;
    short[] shortsA;
    short[] shortsB;
    short[] shortSlotsA;
    short[] shortSlotsB;
    static int animIndex = 12; // not in the code: chosen (sprite group id)
    static FriendCache cache;

    ComponentAnimation(ComponentDefinition definition) {
        // Sixteen slots each; ComponentDefinition applies an entry only when its index is below
        // this length and its value is non-zero.
        this.shortsA = this.shortSlotsA = new short[16];
        this.shortsB = this.shortSlotsB = new short[16];
        // The model-cache hash reads the override ids of the body type being built.
        this.indicesA = this.primaryX;
        this.indicesB = this.secondaryX;
        this.altIndicesA = this.primaryY;
        this.altIndicesB = this.secondaryY;
    }

    /**
     * A packet for the descriptor, its opcode already written and, with a cipher, enciphered.
     */
    static final ActionPacket createPacket(ModelCache2 descriptor, byte guard, IsaacRandom cipher) {
        ActionPacket packet = ActionPacket.obtain();
        packet.descriptor = descriptor;
        packet.buffer.setCipher(65, cipher);
        int opcode = descriptor.getWidth((byte) 0);
        if (cipher != null)
            packet.buffer.writeByteEncrypted(-386917823, opcode);
        else
            packet.buffer.addByte(opcode, -5608);
        return packet;
    }

    static final ActionPacket newPacket(ModelCache2 descriptor, byte guard, IsaacRandom cipher) {
        return createPacket(descriptor, guard, cipher);
    }

    static final ActionPacket buildPacket(ModelCache2 descriptor, byte guard, IsaacRandom cipher) {
        return createPacket(descriptor, guard, cipher);
    }

    static final ActionPacket encode(ModelCache2 descriptor, byte guard, IsaacRandom cipher) {
        return createPacket(descriptor, guard, cipher);
    }

    /** value modulo size, kept in 0 to size - 1 for negative values too. */
    static final int wrapIndex(int guard, int value, int size) {
        // Java's % keeps the sign of value, so a negative remainder is moved up by size; for
        // example, -3 and 5 give -3, then 2. A size of 0 throws ArithmeticException.
        int index = value % size;
        return index < 0 ? index + size : index;
    }
}
