/*
 * A plain static int holder, zero until other code writes it.
 */
package unnamed;

/** Number of occluded connection points in the last frame. */
final class OccludedCps {
	static int sharedCounter = 0;
}
