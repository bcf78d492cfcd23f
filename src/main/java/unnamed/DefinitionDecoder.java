/*
 * Fills one definition from a ByteBuffer: decode reads unsigned-byte opcodes until it reads a 0,
 * and hands each one to decodeOpcode, which reads the operand of opcodes 1 to 5 into primaryId,
 * ids, category, scale or secondaryId. A static table of 1024 NpcHolder slots is created when the
 * class loads, and clearSpriteCache drops it.
 */
package unnamed;

final class DefinitionDecoder {

    int scale;
    static int decodeMarker;
    int secondaryId;
    static int defaultColor = 16777215;
    static int defaultOffset = 0;
    int category;
    int[] ids;
    int primaryId;
    static NpcHolder[] holders;

    public static void clearSpriteCache(int i) {
        holders = null;

        if (i != 5) {
            holders = null;
        }
    }

    private final void decodeOpcode(int opcode, boolean check, ByteBuffer buffer) {
        try {
            if (opcode == 1) {
                this.primaryId = buffer.readUnsignedShort(-9274);
            } else if (opcode == 2) {
                // The count is a single unsigned byte, so ids holds 0 to 255 unsigned shorts, and
                // a count of 0 leaves an empty array.
                this.ids = new int[buffer.readUnsignedByte(-30)];

                for (int i = 0; i < this.ids.length; ++i) {
                    ids[i] = buffer.readUnsignedShort(-9274);
                }
            } else if (opcode == 3) {
                this.category = buffer.readUnsignedByte(-114);
            } else if (opcode == 4) {
                this.scale = buffer.readUnsignedByte(-82);
            } else if (opcode == 5) {
                this.secondaryId = buffer.readUnsignedShort(-9274);
            }

            if (!check) {
                decodeMarker = 53;
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "ow.C(" + opcode + ',' + check + ',' + (buffer != null ? "{...}" : "null") + ')');
        }
    }

    final void decode(ByteBuffer buffer, byte check) {
        try {
            while (true) {
                int opcode = buffer.readUnsignedByte(-103);

                if (opcode == 0) {
                    return;
                }

                // Opcodes outside 1 to 5 read no operand, so the byte after them is taken as the
                // next opcode.
                this.decodeOpcode(opcode, true, buffer);
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "ow.B(" + (buffer != null ? "{...}" : "null") + ',' + check + ')');
        }
    }

    /**
     * A value of -1 marks ids and category whose opcodes never appear in the stream.
     */
    public DefinitionDecoder() {
        this.scale = 0;
        this.category = -1;
        this.primaryId = -1;
        this.secondaryId = -1;
    }

    static {
        holders = new NpcHolder[1024];
    }
}
