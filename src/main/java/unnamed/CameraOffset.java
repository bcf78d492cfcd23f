/*
 * One static int, unusedCounter, starting at 0, with no code of its own.
 */
package unnamed;

/** The camera's height offset above the focused tile. */
final class CameraOffset {
	static int unusedCounter = 0;
}
