/*
 * Each orientation has its own bit, so the four values can be ORed into one mask without
 * overlapping.
 */
package unnamed;

/**
 * Per-orientation side bits of the straight wall types, indexed by orientation 0..3.
 */
final class DefaultDeltas {
	static int[] defaultValues = {1, 2, 4, 8};
}
