/*
 * A single static ring index with no logic; it starts at zero.
 */
package unnamed;

/** Index of the next free entry in the particle pool ring. */
final class PoolHolder {

    static int poolIndex;
}
