/*
 * A single static int that starts at zero.
 */
package unnamed;

/** Cursor position of the tooltip text. */
final class RenderCounters {
	static int sharedCounter = 0;
}
