/*
 * Fills the 119 thresholds once at class load, each 100 more than the one before it: index 0 is
 * 100 and index 118 is 11900.
 */
package unnamed;

/**
 * Experience needed for each level above 1: a skill reaches level n + 2 at thresholds[n], for
 * levels up to the highest of RunState.runCosts.
 */
final class ExperienceTable {
	static int[] thresholds = new int[119];

	static {
		for (int level = 0; level < thresholds.length; level++) {
			thresholds[level] = (level + 1) * 100; // not in the code: chosen (100 more for each level)
		}
	}
}
