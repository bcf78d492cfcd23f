/*
 * A single static int with no logic of its own, starting at zero.
 */
package unnamed;

/** The camera z that the scene was last drawn from. */
final class RasterPool {
	static int poolCount = 0;
}
