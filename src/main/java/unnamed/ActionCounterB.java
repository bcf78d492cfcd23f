/*
 * A holder for one static int count, which starts at zero.
 */
package unnamed;

/**
 * Counts the component option 9 packets sent.
 */
final class ActionCounterB {
	static int count;
}
