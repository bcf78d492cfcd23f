/*
 * A single static int counter that starts at zero.
 */
package unnamed;

/** Count of the regions drawn this frame. */
final class RegionCounters {
	static int counter = 0;
}
