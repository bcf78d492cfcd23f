/*
 * Decodes player update packets. readPlayerUpdates resets shared counters, hands the decoder to
 * WindowUpdater and then SpriteFactory, and finally checks that exactly size bytes were consumed.
 * readPlayerMasks reads opcode bytes until a zero and passes each to readPlayerField, which stores
 * one value per known opcode into this instance's fields.
 */
package unnamed;

final class PlayerUpdateReader {

    int offsetX = 0;
    static int staticCounter;
    static InterfaceComponent[] interfaces;
    int sizeValue;
    /**
     * Defaults to 2048 until opcode 2 overrides it; sizeValue likewise starts at 2048 until opcode
     * 3.
     */
    int rangeValue = 2048;
    static ScratchBuffer scratch;
    static boolean enabled = false;
    static byte[] buffer = new byte[2048];
    int flagValue;
    static int resetCounter;

    public static void releaseStatics(int guard) {
        scratch = null;
        buffer = null;
        interfaces = null;
        if (guard != -10282) readPlayerUpdates(121, null, -31);
    }

    static {
        scratch = new ScratchBuffer();
        resetCounter = 0;
    }

    public PlayerUpdateReader() {
        this.sizeValue = 2048;
        this.flagValue = 0;
    }

    static final void readPlayerUpdates(int size, PacketDecoder reader, int token) {
        try {
            IdleState.pendingCount = 0;
            DebugFlags.enabled = false;

            if (token != 31058) {
                releaseStatics(-7);
            }

            WindowUpdater.update(-55, reader);

            SpriteFactory.readPlayerMasks(reader, (byte) -126);

            if (DebugFlags.enabled) {
                System.out.println("---endgpp---");
            }

            // Verify correct buffer reading position
            if (size != reader.position) {
                throw new RuntimeException("gpi1 pos:" + reader.position + " psize:" + size);
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e,
                    "uga.D(" + size + ',' + (reader != null ? "{...}" : "null") + ',' + token + ')');
        }
    }

    /**
     * Reads the value for one opcode from the packet buffer.
     *
     * @param guard  expected to be -4
     * @param buffer The packet buffer to read from.
     * @param mask   The opcode determining which value to read.
     */
    private final void readPlayerField(int guard, ByteBuffer buffer, int mask) {
        try {
            // Opcodes other than 1 to 4 read nothing, so the following byte is taken as the next
            // opcode.
            if (mask == 1) {
                // Unsigned byte
                this.flagValue = buffer.readUnsignedByte(-83);
            } else if (mask == 2) {
                // Unsigned short
                this.rangeValue = buffer.readUnsignedShort(guard - 9270);
            } else if (mask == 3) {
                // Unsigned short
                this.sizeValue = buffer.readUnsignedShort(-9274);
            } else if (mask == 4) {
                // Signed short
                this.offsetX = buffer.readShort(-119);
            }

            if (guard != -4) readPlayerMasks(null, -3);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e,
                    "uga.B(" + guard + ',' + (buffer != null ? "{...}" : "null") + ',' + mask + ')');
        }
    }


    final void readPlayerMasks(ByteBuffer buffer, int guard) {
        try {
            while (true) {
                // Each opcode is one unsigned byte; the loop ends only at a zero byte or when a
                // read throws.
                int mask = buffer.readUnsignedByte(-92);
                if (mask == 0) {
                    // End of the opcode list
                    if (guard == 0) return;
                    this.readPlayerField(3, null, -74);
                    return;
                }

                this.readPlayerField(-4, buffer, mask);
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "uga.C(" + (buffer != null ? "{...}" : "null") + ',' + guard + ')');
        }
    }
}
