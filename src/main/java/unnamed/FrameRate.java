/*
 * One static value, set to zero at class load.
 */
package unnamed;

/** Frames drawn in the last second. */
final class FrameRate {
	static int fps = 0;
}
