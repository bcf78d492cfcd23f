/*
 * One static int counter, which starts at 0.
 */
package unnamed;

/** Counts the ticks between two random drift nudges. */
final class IdleCounter {
	static int value = 0;
}
