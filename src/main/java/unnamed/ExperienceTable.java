package unnamed;

/**
 * Experience needed for each level above 1: a skill reaches level n + 2 at thresholds[n]. The table
 * data is not part of the client code and must be supplied.
 */
final class ExperienceTable {
	static int[] thresholds;
}
