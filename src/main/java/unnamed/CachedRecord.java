package unnamed;

/**
 * A var bit: bits shift to width (inclusive) of the var in slot.
 */
final class CachedRecord {
    int slot;
    int shift;
    int width;

    /** Reads opcodes until 0; opcode 1 gives the var, the low bit and the high bit. */
    final void decode(ByteBuffer buffer, int guard) {
        for (;;) {
            int opcode = buffer.readUnsignedByte(-1);
            if (opcode == 0)
                break;
            if (opcode == 1) {
                this.slot = buffer.readUnsignedShort(-9274);
                this.shift = buffer.readUnsignedByte(-1);
                this.width = buffer.readUnsignedByte(-1);
            }
        }
    }
}
