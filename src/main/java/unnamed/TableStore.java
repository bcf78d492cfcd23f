/*
 * Two static stores, created at class load and shared by all callers.
 */
package unnamed;

/** Caches of tables and table entries, cleared with the other stores. */
final class TableStore {
	static BufferCache tables = new BufferCache(64);
	static LinkedQueue entries = new LinkedQueue();
}
