/*
 * A single static count with no logic of its own, starting at zero.
 */
package unnamed;

/** Number of pooled objects, at most 500. */
final class PoolState {
	static int count = 0;
}
