/*
 * Walks a circular list of SceneNode anchored at list.sentinel. nextNode begins at the first node
 * after the sentinel, and previousNode returns the saved current node and moves forward to its
 * next; both clear current and return null on reaching the sentinel. projectVertex is a static
 * helper that perspective-projects one vertex of a QuadData into its screen and depth arrays.
 */
package unnamed;

final class NodeIterator {
	private Buffer2 list;
	private SceneNode current;

	static GraphicsBase sprite;
	static ScratchBuffer scratch = new ScratchBuffer();
	static int pendingCount;
	static boolean ready = false;

	public static void releaseStatics(byte b) {
		if (b == 21) {
			sprite = null;
			scratch = null;
		}
	}

	/**
	 * Must follow a nextNode call that returned a node, because it relies on current having been
	 * set by that call.
	 */
	final SceneNode previousNode(int i) {
		if (i != -51) {
			previousNode(-80);
		}
		SceneNode node = current;
		if (list.sentinel == node) {
			current = null;
			return null;
		}
		current = node.next;
		return node;
	}

	/**
	 * Transforms vertex i into FaceModel.projected, then divides x and y by depth and adds screen
	 * offsets. For example, projected {100, -40, 200} gives x = lastValue + pendingCount * 100 /
	 * 200. Returns false for depth below 50 and leaves the vertex's arrays unchanged.
	 */
	static final boolean projectVertex(int i, QuadData quad, byte b) {
		try {
			NativeHandle.renderTarget.drawBlended(quad.positions[i], quad.offsets[i], quad.ranges[i], FaceModel.projected);
			int depth = FaceModel.projected[2];
			// points closer than the near plane are not projected
			if (depth < 50) {
				return false;
			}
			// Integer division truncates toward zero, and the short cast keeps only the low 16
			// bits of the result.
			quad.shortsA[i] = (short) (WeightUpdate.lastValue + NullOutputStream.pendingCount * FaceModel.projected[0] / depth);
			quad.shortsB[i] = (short) (FaceModel.projected[1] * BoolUtil.sharedCounter / depth + Viewport.scratchCount);
			quad.shortsC[i] = (short) depth;
			return true;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "efa.B(" + i + ',' + (quad != null ? "{...}" : "null") + ',' + b + ')');
		}
	}

	final SceneNode nextNode(boolean clearSprite) {
		if (clearSprite) {
			sprite = null;
		}
		SceneNode node = list.sentinel.next;
		if (list.sentinel == node) {
			current = null;
			return null;
		}
		current = node.next;
		return node;
	}

	/**
	 * current starts null, so nextNode must run before previousNode.
	 */
	NodeIterator(Buffer2 list) {
		try {
			this.list = list;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "efa.<init>(" + (list != null ? "{...}" : "null") + ')');
		}
	}
}
