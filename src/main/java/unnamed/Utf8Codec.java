/*
 * Static tables shared by the renderer, plus one decoder that turns single bytes into chars.
 */
package unnamed;

/** Interface model recolour tables, the eight renderer slots, and loose values. */
final class Utf8Codec {

    /** Colours each group's k-th colour can become: [group][k][colour index]; SceneConfig.groupValues, set by TerrainRenderer. */
    static short[][][] colorTable;

    /** Which of the eight global renderer slots are taken; RenderContext3 claims and releases them. */
    static boolean[] slotsInUse = new boolean[8];

    static int[] rowBufferD;
    static boolean ready;

    /** Text of length bytes from offset on, one char a byte in the client's character set (CP1252); zero bytes are skipped. */
    static final String decode(byte[] buffer, int guard, int offset, int length) {
        // Sized for the case with no zero bytes; count tracks how many slots are filled.
        char[] chars = new char[length];
        int count = 0;
        for (int i = 0; i < length; i++) {
            // The mask maps the signed byte to 0..255, so bytes above 127 do not turn negative.
            int value = buffer[offset + i] & 0xff;
            if (value != 0) {
                chars[count++] = CharCodec.decodeChar((byte) 0, (byte) value);
            }
        }
        // Only the filled prefix is kept: three bytes with a zero in the middle give a two-char
        // string.
        return new String(chars, 0, count);
    }
}
