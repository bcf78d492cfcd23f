/*
 * An InputStream whose read only waits and ends, plus static helpers: one drops the shared packet
 * handler, the other releases the SceneLoadRequest stored in Selection.selections under a key.
 */
package unnamed;

import java.io.InputStream;

final class BlockingInputStream extends InputStream {
	static IncomingPacketHandler incomingPacket = new IncomingPacketHandler(83, 10);

	@Override
	public final int read() {
		// Waits through ThreadUtil.sleep with 30000, then reports end of stream; it never yields
		// data.
		ThreadUtil.sleep(30000L, -38);
		return -1;
	}

	static final void disposeComponent(int key, int mode) {
		if (mode != 10)
			clearIncomingPacket(57);
		// Nothing happens for a key with no stored node.
		SceneLoadRequest node = (SceneLoadRequest) Selection.selections.get(key, 101);
		if (node != null) {
			node.task.close((byte) 38);
			RenderTarget.sendOrStartCommand(-125, node.sortKey, node.isActive);
			node.release(false);
		}
	}

	public static void clearIncomingPacket(int code) {
		incomingPacket = null;
		if (code >= -6)
			disposeComponent(-70, 10);
	}
}
