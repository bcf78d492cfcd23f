/*
 * Holds one shared static tick count, read and written by other classes.
 */
package unnamed;

/** Counts ticks; cleared when the game state is reset. */
final class TickCounters {

    static int ticks;
}
