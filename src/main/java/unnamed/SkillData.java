/*
 * One NodeDeque shared by all callers, created when the class loads.
 */
package unnamed;

/** The sounds waiting to start. */
final class SkillData {
	static NodeDeque pendingSounds = new NodeDeque();
}
