/*
 * A ComponentBase whose update pushes a GroundObject state and a texture width to its renderer.
 * Its readiness check always reports false and its enable hook does nothing.
 */
package unnamed;

final class SceneLayer extends ComponentBase {
	
	static TextNode			textNode				= new TextNode("", 16);
	static float			scale;
	static WorldReset		spawnGroundItem			= new WorldReset(7, 5);
	static IncomingPacketHandler readGameList		= new IncomingPacketHandler(44, 0);
	static ObjectCache2		objectCache				= new ObjectCache2(64);
	
	@Override
	final void setActive(int dummy) {
		if (dummy != 9198) spawnGroundItem = null;
	}
	
	@Override
	final boolean isReady(int dummy) {
		if (dummy != -65536) textNode = null;
		return false;
	}
	
	/**
	 * Nulls the static cache, packet handlers and text node. Passing true first runs the same
	 * clearing once with false.
	 */
	public static void clearStatics(boolean dummy) {
		objectCache = null;
		if (dummy) {
			SceneLayer.clearStatics(false);
		}
		readGameList = null;
		textNode = null;
		spawnGroundItem = null;
	}
	
	@Override
	final void setEnabled(boolean dummy, int dummy2) {}
	
	@Override
	final void updateLayout(boolean dummy, int dummy2) {
		if (dummy2 != -12856) this.handleEvent(-101, -34, (byte) 76);
	}
	
	@Override
	final void handleEvent(int componentId, int eventType, byte dummy) {
		if (dummy >= -10) this.setEnabled(true, -118);
	}
	
	/**
	 * Sets the renderer state from blob before setting the texture from width. A failure in either
	 * call is rethrown wrapped with the width, height and whether blob was null.
	 */
	@Override
	final void applyUpdate(int width, int height, GroundObject blob) {
		try {
			this.renderer.setState(blob, (byte) 94);
			this.renderer.setTexture(width, -1);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "aka.A(" + width + ',' + height + ',' + (blob != null ? "{...}" : "null") + ')');
		}
	}
	
	/**
	 * The renderer used by applyUpdate comes from ComponentBase.
	 */
	SceneLayer(RenderContext graphics) {
		super(graphics);
	}
}
