/*
 * One static keyed store, built with 16 when the class loads.
 */
package unnamed;

/**
 * Keyed store that a session reset empties.
 */
final class StoreHolder {
	static BufferCache store = new BufferCache(16);
}
