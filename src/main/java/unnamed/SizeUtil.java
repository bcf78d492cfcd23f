/*
 * Rounds a size down to a power of two.
 */
package unnamed;

/**
 * Buffer size steps for the sound line.
 */
final class SizeUtil {
	/**
	 * The largest power of two not above value; for a value that is not a power of two this is
	 * the next smaller size, e.g. 3000 gives 2048.
	 */
	static final int nextSmallerSize(int value, int guard) {
		// 4096 stays 4096, 0 gives 0, and any negative value gives Integer.MIN_VALUE.
		return Integer.highestOneBit(value);
	}
}
