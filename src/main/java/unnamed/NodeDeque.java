/*
 * Keeps BaseData nodes in order through their next and previous links. Inserting first unlinks a
 * node from any list it is in, so a node sits in at most one list. moveAllTo splices the whole
 * chain onto another deque's tail in one step, leaving this deque empty. Some methods compare an
 * extra argument with fixed values; getFirst, for example, still moves the cursor but returns the
 * node only for -1001.
 */
package unnamed;

/**
 * Circular doubly linked list around the sentinel head, which links to itself when empty. current
 * is a cursor shared by getFirst, getLast, next and previousElement.
 */
final class NodeDeque {

	final void moveAllTo(NodeDeque other, boolean putLast) {
		try {
			spliceBetween(head.previous, other, -2);
			if (putLast)
				addLast(null,((byte) -112));
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "pda.G(" + (other != null ? "{...}" : "null") + ',' + putLast + ')');
		}

	}

	final boolean isEmpty(int index) {
		// The cursor is kept only when index is 21365.
		if (index != 21365)
			current = null;
		if (head != head.previous)
			return false;
		return true;
	}

	static int initialMarker = -2;
	BaseData head;
	private BaseData current;
	static int resetValue = 13156520;

	// Moves the nodes up to the given one, in their order, over to the end of the other deque
	private final void spliceBetween(BaseData next, NodeDeque other, int magic) {
		try {
			// Links the head past the given node, then attaches first through next before the
			// other deque's head, which keeps their order. An empty deque passes head itself, and
			// nothing moves.
			BaseData first = head.next;
			head.next = next.next;
			if (magic == -2) {
				head.next.previous = head;
				if (next != head) {
					first.previous = other.head.previous;
					first.previous.next = first;
					next.next = other.head;
					other.head.previous = next;
				}
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "pda.H(" + (next != null ? "{...}" : "null") + ',' + (other != null ? "{...}" : "null") + ',' + magic + ')');
		}

	}

	final BaseData next(int dummy) {
		BaseData node = current;
		if (node == head) {
			current = null;
			return null;
		}
		current = node.next;
		return node;
	}

	final void clear(int dummy) {
		if (dummy >= -75)
			resetValue = 24;

		// Repeatedly unlinks the current tail until the head links to itself.
		for (BaseData node = head.previous; node != head; node = head.previous)
			node.unlink(false);

		current = null;
	}

	final void addFirst(byte dummy, BaseData node) {
		try {
			// A non-null next means the node is in a list, so it is unlinked before being relinked
			// here.
			if (node.next != null)
				node.unlink(false);
			node.next = head.next;
			node.previous = head;
			node.next.previous = node;
			node.previous.next = node;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "pda.E(" + dummy + ',' + (node != null ? "{...}" : "null") + ')');
		}

	}

	final BaseData removeLast(int dummy) {
		if (dummy != 1000)
			head = null;

		BaseData node = head.previous;
		if (head == node)
			return null;
		node.unlink(false);
		return node;
	}

	final void addLast(BaseData node, byte dummy) {
		try {
			if (node.next != null)
				node.unlink(false);
			node.next = head;
			node.previous = head.previous;
			node.next.previous = node;
			if (dummy != -30)
				getFirst(-14);

			node.previous.next = node;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "pda.J(" + (node != null ? "{...}" : "null") + ',' + dummy + ')');
		}

	}

	static final boolean isOrdered(int value, boolean recurse, int index) {
		// ~index > -1001 is the same as index < 1000.
		if (value >= 1000 && ~index > -1001)
			return true;
		if (recurse)
			isOrdered(-83, false, -34);

		if (value < 1000 && ~index > -1001) {
			if (IntChecks.check(index, -100))
				return true;
			if (IntChecks.check(value, -94))
				return false;
			return true;
		}
		return value >= 1000 && ~index <= -1001;
	}

	final BaseData getFirst(int index) {
		BaseData node = head.next;
		if (node == head) {
			current = null;
			return null;
		}
		// The cursor moves to the second node so next carries on from there.
		current = node.next;
		if(index != -1001)
			return null;
		return node;
	}

	final int size(int index) {
		int count = 0;
		// Walks backward from the tail, so counting takes time linear in the length.
		BaseData node = head.previous;
		while (node != head) {
			node = node.previous;
			count++;

		}
		if (index != -13212)
			addLast(null,(byte) 124);

		return count;
	}

	final BaseData getLast(int dummy) {
		BaseData node = head.previous;
		if (head == node) {
			current = null;
			return null;
		}
		if (dummy != -1001)
			isEmpty(-100);
		current = node.previous;
		return node;
	}

	public NodeDeque() {
		head = new BaseData();
		head.next = head;
		head.previous = head;
	}

	final BaseData previousElement(byte dummy) {
		BaseData node = current;
		if (head == node) {
			current = null;
			return null;
		}
		current = node.previous;
		// The node is returned only when dummy is above 47; otherwise null comes back even though
		// the cursor has moved.
		if (dummy <= 47)
			return null;
		return node;
	}

}
