/*
 * A ring buffer: the 33rd change overwrites slot 0 again.
 */
package unnamed;

/** Ids of the last 32 varcs changed; VarcCounter.changeCount counts them. */
final class VarcChanges {

    static int[] changed = new int[32];
}
