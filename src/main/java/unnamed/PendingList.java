/*
 * Holds one shared deque, created empty when the class loads.
 */
package unnamed;

/** The menu entries that are not held back by the connection manager. */
final class PendingList {
	static NodeDeque idleList = new NodeDeque();
}
