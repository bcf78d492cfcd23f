/*
 * Holds one shared int field, zero until assigned.
 */
package unnamed;

/**
 * Run energy that the server last sent.
 */
final class RunEnergy {
	static int pendingState;
}
