/*
 * One shared static LinkedQueue, created once when the class loads.
 */
package unnamed;

/** Queue of entries, emptied with the other stores when the client state is reset. */
final class IndexStore {
	static LinkedQueue entries = new LinkedQueue();
}
