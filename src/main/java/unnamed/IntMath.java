/*
 * Holds one static helper that gives the bitwise exclusive or of two ints.
 */
package unnamed;

/** Small integer helpers. */
final class IntMath {

	static final int xorInts(int a, int b) {
		return a ^ b;
	}
}
