/*
 * One switch, off at class load, that other code reads.
 */
package unnamed;

/** Whether the frame rate is drawn over the scene. */
final class FpsOverlay {
	static boolean enabled = false;
}
