/*
 * Clamps with two comparisons; for example, min 0, max 10 and value 15 give 10.
 */
package unnamed;

/** Clamps a value to a range. */
final class MathUtil {

    /** value held within min..max. */
    static final int clampRange(int min, int max, byte guard, int value) {
        return value < min ? min : value > max ? max : value;
    }
}
