/*
 * Wraps a scene entity as a task node and opens a Frame through a connection factory. openFrame
 * can pick a slot from the factory's loaded shapes, then polls the request every 10 ms until its
 * state is non-zero. It returns the frame only when fade is true and the state is not 2; otherwise
 * it releases the frame and returns null.
 */
package unnamed;

import java.awt.Frame;

final  class WindowLauncher extends TaskNode {
	int pendingCount;
	static int[] viewport = new int[4];
	WindowLauncher(SceneEntity3 obj) {
		super(obj, false);
	}
	public static void releaseScratch(byte b) {
		viewport = null;
		if(b != 20) {
			viewport = null;
		}
	}
	static final Frame openFrame(int height, int slot, int width,
			boolean  fade, ConnectionFactory factory, int index) {
		try {
			if (!factory.isReady(110))
				return null;
			// With slot 0, the slot becomes the largest height among entries that match width and
			// index, and also match height when height is non-zero. If there are no matches, null
			// is returned.
			if (slot == 0) {
				// Pick the highest matching slot
				ObjectPoolHelper[] busslots = ObjectDefinition2
						.loadShapes(factory, 1875441186);
				if (busslots == null)
					return null;
				int found = 0;
				for (int i = 0; busslots.length > i; i++) {
					if (busslots[i].depth == width
							&& busslots[i].width == index
							&& (height == 0
							|| busslots[i].slotIndex == height)
							&& (found == 0
							|| busslots[i].height > slot)) {
						slot = busslots[i].height;
						found = 1;
					}
				}
				if (found == 0)
					return null;
			}
			SocketRequest request = factory
					.requestFrame(176094192, width, height, index, slot);
			// Wait until the request has been handled
			while (request.state == 0)
				TimeUtil.sleep(10L, -85);
			// When fade is false, null is returned only after the request has finished.
			if (!fade)
				return null;
			Frame frame = (Frame) request.value;
			if (frame == null)
				return null;
			// A finished request in state 2 has its frame released through Archive.releaseFrame,
			// and null is returned.
			if (request.state != 2)
				return frame;
			Archive.releaseFrame(factory, false, frame);
			return null;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception,
					"gq.A(" + height + ',' + slot + ',' + width + ','
							+ fade + ','
							+ (factory != null ? "{...}" : "null") + ','
							+ index + ')');
		}
	}

}
