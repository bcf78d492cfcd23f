/*
 * Holds three loose static int counters, each zero by Java's default.
 */
package unnamed;

/** Loose counters. */
final class CounterState {

    static int tickCounter;
    static int unusedCounterB;
    static int reservedCounter;
}
