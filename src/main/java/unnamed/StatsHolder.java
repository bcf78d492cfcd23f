/*
 * One static count, starting at 0 and never reset in this class.
 */
package unnamed;

/** Counts the colour table refreshes made by VarStore.tickCounters. */
final class StatsHolder {

    static int count;
}
