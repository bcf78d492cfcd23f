/*
 * Describes one loading-screen sprite element and answers lookup with the sprite kind. Also holds
 * two static helpers: one formats ids as a tooltip suffix, and one decodes a smart value straight
 * from a byte array.
 */
package unnamed;

/**
 * A sprite element of the loading screen: the sprite's id and where it is placed, by horizontal
 * layout, vertical alignment and offsets.
 */
final class ByteReader implements Lookup {
    int index;
    TextAlignment layout;
    AlignmentMode alignY;
    int offsetX;
    int offsetY;

    ByteReader(int index, TextAlignment layout, AlignmentMode alignY, int offsetX, int offsetY) {
        this.index = index;
        this.layout = layout;
        this.alignY = alignY;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /** The ids as a suffix for a tooltip line: " (" then the ids separated by commas, then ")". */
    static final String formatSuffix(int[] ids, boolean guard) {
        // {3, 7} gives " (3, 7)", and an empty array gives " ()".
        StringBuilder text = new StringBuilder(" (");
        for (int i = 0; i < ids.length; i++) {
            if (i > 0) {
                text.append(", ");
            }
            text.append(ids[i]);
        }
        return text.append(')').toString();
    }

    /** The smart value at offset of data: one byte for 0 to 127, otherwise two bytes less 32768. */
    static final int readValue(int guard, byte[] data, int offset, int unused) {
        // Same encoding as ByteBuffer.readSmart, but with no position to advance: 81 00 gives
        // 33024 - 32768 = 256.
        int peek = data[offset] & 0xff;
        if (peek < 128) {
            return peek;
        }
        return (peek << 8 | data[offset + 1] & 0xff) - 32768;
    }

    @Override
    public final OpcodeTable lookup(int guard) {
        return SpawnValueTypes.kindSprite;
    }
}
