/*
 * Keeps a circular doubly linked list of LinkedEntry nodes around a sentinel head that links to
 * itself when the list is empty. A walk starts with getFirst or first, which return the first node
 * and store its successor in current. getNext and next then return current and advance it, giving
 * null once they reach head again. Because current already points past the node just returned,
 * unlinking that node mid-walk keeps the walk intact.
 */
package unnamed;

final class NodeList {

	LinkedEntry head = new LinkedEntry();
	private LinkedEntry current;
	static ConstantValue slotType = new ConstantValue(62); // not in the code: chosen (the id: the next free one after the type before it in OpcodeTable.getTypeArray)

	/**
	 * Returns the root when child equals index, else the child at that position, or null when the
	 * root has no children or too few.
	 */
	static final InterfaceComponent getInterfaceChild(int index, int root, int child) {
		InterfaceComponent component = CameraController.getChildInterface(root, 25899);
		if (child == index) {
			return component;
		} else {
			if (component != null && component.children != null) {
				if (component.children.length > child) {
					return component.children[child];
				}
			}

			return null;
		}
	}

	final LinkedEntry getFirst(boolean flag) {
		LinkedEntry node = this.head.next;
		if (node == this.head) {
			current = (LinkedEntry) null;
			return null;
		} else {
			current = node.next;
			return !flag ? node : null;
		}
	}

	final LinkedEntry getNext(byte key) {
		if (key < 67) {
			current = (LinkedEntry) null;
		}

		LinkedEntry node = current;
		if(head == node) {
			current = null;
			return null;
		} else {

			this.current = node.next;
			return node;
		}
	}

	/** Starts a walk from the first node; next then gives the others until it returns null. */
	final LinkedEntry first(int guard) {
		return getFirst(false);
	}

	final LinkedEntry next(int guard) {
		LinkedEntry node = current;
		if (node == head) {
			current = null;
			return null;
		}
		current = node.next;
		return node;
	}

	/** Appends node at the tail. */
	final void add(int guard, LinkedEntry node) {
		addLast(node, -26846);
	}

	/**
	 * Counts by walking every node, so the cost grows with the list's length.
	 */
	final int size(int code) {
		if (code != -8902) {
			getInterfaceChild(-89, 96, 99);
		}

		int count = 0;
		LinkedEntry node = head.next;

		while (node != head) {
			++count;
			node = node.next;
		}

		return count;
	}

	/**
	 * A node still linked elsewhere is unlinked first, so it sits in one list only; it is then
	 * placed between the old tail and head.
	 */
	final void addLast(LinkedEntry node, int code) {
		try {
			if (node.previous != null) {
				node.unlink((byte) (-88));
			}

			node.next = head;
			node.previous = head.previous;
			if (code != -26846) {
                head = null;
            }

			node.previous.next = node;
			node.next.previous = node;
		} catch (RuntimeException exception) {
			throw ExceptionWrapper
					.wrap(exception, "ta.E(" + (node != null ? "{...}" : "null") + ',' + code + ')');
		}
	}

	public NodeList() {
		head.previous = head;
		head.next = head;
	}

	/**
	 * Unlinks nodes from the front until only head remains, then drops the cursor.
	 */
	final void clear(int unL) {
		while (true) {
			LinkedEntry node = head.next;
			if (node == head) {
				current = null;
				if(unL != 0) head = null;
				return;
			}

			node.unlink((byte) 112);
		}
	}
}
