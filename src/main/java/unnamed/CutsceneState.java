/*
 * Holds the cutscene's stage as one shared static int, read and written by other classes.
 */
package unnamed;

/**
 * Stage of the running cutscene; -1 before it starts.
 */
final class CutsceneState {
	static int stage;
}
