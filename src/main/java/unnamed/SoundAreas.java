/*
 * One NodeDeque shared by all callers, created when the class loads.
 */
package unnamed;

/** Area sounds of scenery in the loaded map. */
final class SoundAreas {
	static NodeDeque areaSounds = new NodeDeque();
}
