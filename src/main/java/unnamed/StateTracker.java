/*
 * One static int counter, 0 until something changes it.
 */
package unnamed;

/**
 * Flag counter that a mode change clears.
 */
final class StateTracker {
	static int flagCount;
}
