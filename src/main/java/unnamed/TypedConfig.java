/*
 * Config definition that decode fills from an opcode stream; a field that no opcode names keeps
 * its default, '\0' or 0.
 */
package unnamed;

/**
 * A typed config whose value the server sets by index: its type character ('1' takes only 0 or 1)
 * and its flag (0 for a value kept across sessions and saved).
 */
final class TypedConfig {
    char typeChar;
    int flag;

    /**
     * Opcodes up to a 0 byte, one per field in field order: 1 reads typeChar as one byte, 2 reads
     * flag as one byte; other opcodes consume nothing (not in the code: chosen).
     */
    final void decode(ByteBuffer buffer) {
        // A leading 0 byte ends the loop at once and leaves both fields unchanged; a repeated
        // opcode overwrites the earlier value.
        for (int opcode = buffer.readUnsignedByte(-62); opcode != 0; opcode = buffer.readUnsignedByte(-62)) {
            if (opcode == 1)
                this.typeChar = CharDecoder2.decode((byte) -126, buffer.readByte((byte) -85));
            else if (opcode == 2)
                this.flag = buffer.readUnsignedByte(-62);
        }
    }
}
