/*
 * Holds one object reference, null until something is stored.
 */
package unnamed;

/** Scene state waiting to be saved. */
final class PendingStateHolder {
	static Object pendingState = null;
}
