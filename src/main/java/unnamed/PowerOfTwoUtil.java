/*
 * Two small static helpers: a bit test on an int, and text-to-byte conversion that encodeLine
 * passes straight through to toBytes.
 */
package unnamed;

/** Power-of-two test, and text to bytes in the client's single-byte character set (CP1252). */
final class PowerOfTwoUtil {

    static int counter;

    static final boolean isPowerOfTwo(int value, byte guard) {
        // value & -value keeps only the lowest set bit: 8 gives 8 (true), 6 gives 2 (false), and 0
        // also passes.
        return value == (value & -value);
    }

    /**
     * One byte a char: chars up to 127 and from 160 to 255 stand for themselves, the CP1252
     * chars of bytes 128 to 159 get those bytes, and any other char becomes '?'.
     */
    static final byte[] toBytes(String text, int guard) {
        // The array is sized to one byte per char, so the result always has the text's length.
        int length = text.length();
        byte[] bytes = new byte[length];
        GzipDecompressor.encodeCp1252(length, text, -1, 0, 0, bytes);
        return bytes;
    }

    /** A log line in the bytes it is written with. */
    static final byte[] encodeLine(String line, int guard) {
        return toBytes(line, guard);
    }
}
