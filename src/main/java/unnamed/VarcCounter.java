/*
 * Starts at 0; a count of 37 writes to slot 37 & 31 = 5.
 */
package unnamed;

/** Number of varc changes so far; the low five bits index VarcChanges.changed. */
final class VarcCounter {

    static int changeCount;
}
