/*
 * One static tick counter, zero at class load.
 */
package unnamed;

/** Ticks since the last view jitter. */
final class ViewJitter {
	static int ticks = 0;
}
