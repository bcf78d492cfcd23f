/*
 * Holds one shared array of 4096 route y values.
 */
package unnamed;

/** The y values of the route that the route finder traced back. */
final class PathBuffer {
	static int[] pathY = new int[4096];
}
