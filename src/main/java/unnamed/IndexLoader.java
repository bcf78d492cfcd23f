/*
 * Reads file 6 of the archive at construction and decodes it into slot fields. decode reads opcode
 * bytes until a 0, and the opcodes set the single slots or fill the arrays of cleared slots. The
 * static caches are shared and are not touched by the decoding.
 */
package unnamed;

/**
 * The appearance slots that a sequence's overrides touch, read from file 6 of the defaults
 * archive: for the style and for the icon override, the slot it sets and the slots it clears. Also holds the caches of indexed
 * data.
 */
final class IndexLoader {
    static ObjectCache2 indexCache = new ObjectCache2(64);
    static BufferCache cache = new BufferCache(64);
    int varpSlot = -1;
    int[] varpClearSlots = new int[0];
    int iconSlot = -1;
    int[] iconClearSlots = new int[0];
    /**
     * The appearance slots; their count sizes EntityDefinition's per-slot tables. Which opcode of
     * file 6 lists them is not in the code, so it stays empty and those tables take no entries.
     */
    int[] ids = new int[0];

    IndexLoader(Archive archive) {
        byte[] data = archive.readBlock(6, -2);
        // A null block leaves the defaults, -1 and zero-length arrays, so callers see no slots.
        if (data != null)
            decode(new ByteBuffer(data));
    }

    /**
     * Opcodes 1 and 3 give the slot the style or icon override sets, opcodes 2 and 4 a count and the
     * slots it clears; 0 ends.
     */
    private final void decode(ByteBuffer buffer) {
        while (true) {
            // An opcode outside 1 to 4 reads no payload, so the byte after it is taken as the next
            // opcode.
            int opcode = buffer.readUnsignedByte(-122);
            if (opcode == 0)
                break;
            if (opcode == 1) {
                // A repeated opcode overwrites the value set by the earlier one.
                this.varpSlot = buffer.readUnsignedByte(-122);
            } else if (opcode == 2) {
                // Counts and slots are single unsigned bytes, so an array holds at most 255
                // entries, each 0..255. For example, the bytes 2, 2, 7, 9, 0 give varpClearSlots
                // {7, 9}.
                this.varpClearSlots = new int[buffer.readUnsignedByte(-122)];
                for (int index = 0; index < this.varpClearSlots.length; index++)
                    this.varpClearSlots[index] = buffer.readUnsignedByte(-122);
            } else if (opcode == 3) {
                this.iconSlot = buffer.readUnsignedByte(-122);
            } else if (opcode == 4) {
                this.iconClearSlots = new int[buffer.readUnsignedByte(-122)];
                for (int index = 0; index < this.iconClearSlots.length; index++)
                    this.iconClearSlots[index] = buffer.readUnsignedByte(-122);
            }
        }
    }
}
