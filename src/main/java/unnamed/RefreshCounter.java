/*
 * Two static int fields, lastCode and lastFlags, both starting at zero.
 */
package unnamed;

/** Tick counters for pending interface refreshes and counter resets. */
final class RefreshCounter {
	static int lastCode = 0;
	static int lastFlags = 0;
}
