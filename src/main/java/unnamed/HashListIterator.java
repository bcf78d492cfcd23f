/*
 * Walks the circular list of a NodeDeque, where list.head is a sentinel. first starts just after
 * the head, and next hands out nodes until the cursor comes back around to the head.
 */
package unnamed;

/** Walks a NodeDeque from its first node to its last with a cursor of its own. */
final class HashListIterator {
	private NodeDeque list;
	private BaseData current;

	/** Returns the first node, or null for an empty list, and puts the cursor on the one after it. */
	final BaseData first(int dummy) {
		current = list.head.next;
		return next(dummy);
	}

	/** Returns the node under the cursor and moves on; reaching the sentinel ends the walk with null. */
	final BaseData next(int dummy) {
		BaseData node = current;
		if (node == list.head) {
			// next needs first to have been called since the last walk ended, because the cursor
			// starts out null and is cleared here.
			current = null;
			return null;
		}
		current = node.next;
		return node;
	}

	HashListIterator(NodeDeque list) {
		this.list = list;
	}
}
