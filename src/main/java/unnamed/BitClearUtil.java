/*
 * Wraps the & operator in a static method that has no other effect.
 */
package unnamed;

/** Bitwise and, as a call. */
final class BitClearUtil {

    static final int bitAnd(int a, int b) {
        return a & b;
    }
}
