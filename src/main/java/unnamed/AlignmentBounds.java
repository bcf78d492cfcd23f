/*
 * A static int, explicitly initialised to zero and shared as global state.
 */
package unnamed;

/** The smallest boundary that text alignment allows. */
final class AlignmentBounds {
	static int pendingCount3 = 0;
}
