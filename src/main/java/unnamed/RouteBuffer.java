/*
 * Allocates a shared array of 50 ints, all zero until a route fills them.
 */
package unnamed;

/**
 * One coordinate of each waypoint of the last route found; SpriteConfig.scratchInts holds the
 * other and caps the count, so this has its length.
 */
final class RouteBuffer {
	static int[] xs = new int[50];
}
