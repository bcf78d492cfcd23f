/*
 * A single static boolean that starts false; setting it true requests a rebuild.
 */
package unnamed;

/** Holds the flag that asks for the dirty rectangles to be rebuilt. */
final class RectCount {
	static boolean pendingUpdate = false;
}
