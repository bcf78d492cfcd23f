package unnamed;

/** Caches of tables and table entries, cleared with the other stores. */
final class TableStore {
	static ObjectCache2 tables = new ObjectCache2(64);
	static LinkedQueue entries = new LinkedQueue();
}
