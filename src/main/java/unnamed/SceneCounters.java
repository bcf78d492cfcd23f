/*
 * Holds one shared int counter that starts at zero.
 */
package unnamed;

/** Count of the scene's pending entries. */
final class SceneCounters {
	static int counter = 0;
}
