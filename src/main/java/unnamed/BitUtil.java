/*
 * Wraps and, or and population count in static methods.
 */
package unnamed;

/** Bitwise and, or and bit count, as calls. */
final class BitUtil {

    static final int bitAnd(int a, int b) {
        return a & b;
    }

    static final int bitOr(int a, int b) {
        return a | b;
    }

    /** The number of set bits in value. */
    static final int bitCount(int guard, int value) {
        // Set bits are counted in two's complement, so -1 gives 32.
        return Integer.bitCount(value);
    }
}
