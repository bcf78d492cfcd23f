/*
 * One static int, 0 until assigned, holding a value in 0..65535.
 */
package unnamed;

/**
 * Unsigned short value from the lobby login response.
 */
final class SessionCounters {
	static int pendingIndex;
}
