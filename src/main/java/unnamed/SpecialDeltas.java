/*
 * Four single-bit values, one per orientation, each double the one before.
 */
package unnamed;

/**
 * Per-orientation corner bits of wall types 1 and 3, indexed by orientation 0..3.
 */
final class SpecialDeltas {
	static int[] specialValues = {16, 32, 64, 128};
}
