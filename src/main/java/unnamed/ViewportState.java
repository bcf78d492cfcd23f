/*
 * One static int that starts at zero.
 */
package unnamed;

/** The x of the scene viewport. */
final class ViewportState {
	static int viewX = 0;
}
