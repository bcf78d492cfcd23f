/*
 * Tests whether an int is a power of two using value & (value - 1).
 */
package unnamed;

/** Bit tests on int values. */
final class ByteEncoder {

    /**
     * True when value has exactly one bit set, e.g. 64; also true for Integer.MIN_VALUE.
     */
    static final boolean isPowerOfTwo(int value, byte guard) {
        return value != 0 && (value & value - 1) == 0;
    }
}
