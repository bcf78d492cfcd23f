/*
 * Picks a random int by scaling Math.random over the difference; for first < second the result
 * runs from first to second - 1.
 */
package unnamed;

/**
 * Random values between two scale bounds.
 */
final class ScaleUtil {
	static final int randomBetween(int first, int guard, int second) {
		return first + (int) ((double) (second - first) * Math.random());
	}
}
