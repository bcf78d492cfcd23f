/*
 * A holder for one static int count, which starts at zero.
 */
package unnamed;

/**
 * Counts the component option 8 packets sent.
 */
final class ActionCounterC {
	static int count;
}
