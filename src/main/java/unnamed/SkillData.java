package unnamed;

/** Highest reachable level of each skill, and the sounds waiting to start. */
final class SkillData {
	static int[] maxLevels = {99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99};
	static NodeDeque pendingSounds = new NodeDeque();
}
