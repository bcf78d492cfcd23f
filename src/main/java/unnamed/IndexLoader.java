package unnamed;

/**
 * The appearance slots that a sequence's style override touches, read from file 6 of the
 * defaults archive: the slot it sets and the slots it clears. Also holds the caches of indexed
 * data.
 */
final class IndexLoader {
    static ObjectCache2 indexCache = new ObjectCache2(64);
    static BufferCache cache = new BufferCache(64);
    int varpSlot = -1;
    int[] varpClearSlots = new int[0];

    IndexLoader(Archive archive) {
        byte[] data = archive.readBlock(6, -2);
        if (data != null)
            decode(new ByteBuffer(data));
    }

    /**
     * Opcode 1 gives the slot that is set, opcode 2 a count and the slots that are cleared; 0 ends.
     */
    private final void decode(ByteBuffer buffer) {
        while (true) {
            int opcode = buffer.readUnsignedByte(-122);
            if (opcode == 0)
                break;
            if (opcode == 1) {
                this.varpSlot = buffer.readUnsignedByte(-122);
            } else if (opcode == 2) {
                this.varpClearSlots = new int[buffer.readUnsignedByte(-122)];
                for (int index = 0; index < this.varpClearSlots.length; index++)
                    this.varpClearSlots[index] = buffer.readUnsignedByte(-122);
            }
        }
    }
}
