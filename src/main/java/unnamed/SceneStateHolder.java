/*
 * One static id, starting at -1 so that no sprite frame is active.
 */
package unnamed;

/** Id of the frame of the active scene sprite, -1 for none. */
final class SceneStateHolder {
	static int activeStateId = -1;
}
