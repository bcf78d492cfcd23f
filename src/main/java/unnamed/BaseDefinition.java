/*
 * Abstract base for records decoded from a ByteBuffer: subclasses supply process, and isReady
 * reports ready unless a subclass overrides it. The class also holds shared static rendering and
 * packet state, which the static initializers set up and clearStatics nulls out.
 */
package unnamed;

/**
 * Base for definitions decoded from a ByteBuffer. The first unsigned short is always taken as
 * count.
 */
abstract class BaseDefinition {
	int count;
	static BoxGLModelCacheB clientHolder;
	
	static long lastTime;
	static Placement placement;
	static int pendingCount;
	static boolean enabled;
	static RenderContext3 renderer;
	/** The loader of the client string settings; CameraController.nameCache holds one per id. */
	static ConfigLoader widgetDefs;
	
	static {
		placement = new Placement(0, 0);
		enabled = true;
		lastTime = 0L;
	}
	
	/**
	 * A RuntimeException from the read is rewrapped with a label that records only whether the
	 * buffer was null.
	 */
	BaseDefinition(final ByteBuffer buffer) {
		try {
			this.count = buffer.readUnsignedShort(-9274);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ug.<init>(" + (buffer != null ? "{...}" : "null") + ')');
		}
	}
	
	abstract void process(final byte guard);
	
	boolean isReady(final int guard) {
		return true;
	}
	
	static {
		incomingPacket = new IncomingPacketHandler(131, -2);
	}
	
	static final void processChildInterface(final int tag, final int index, final int code) {
		
			if (-22442 != tag) {
				processChildInterface(121, -65, -59);
			}
			// Events run only once ensureGroup returns true for index, which also selects the
			// childInterfaces entry.
			if (GroupLoader.ensureGroup(index, 1596955792)) {
				ScriptFlags.processInterfaceEvents(PlayerSettings.childInterfaces[index], -1, code);
			}
		
	}
	
	static final void drawScene(final byte guard, final RenderContext3 renderer) {
		try {
			// An inactive lobby takes the tooltip path and an active one draws the frame, so
			// exactly one of the two runs per call.
			if (!Buffer2.lobbyActive) {
				SceneObject3.drawTooltip(-111, renderer);
			}
			else {
				LinkNode.drawFrame((byte)-108, renderer);
			}
			if (guard != -37) {
				enabled = false;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ug.G(" + guard + ',' + (renderer != null ? "{...}" : "null") + ')');
		}
	}
	
	/**
	 * With guard 20372, every static reference cleared here ends null so it can be collected.
	 */
	public static void clearStatics(final int guard) {
		placement = null;
		sprite = null;
		if (guard != 20372) {
			clearStatics(-45);
		}
		clientHolder = null;
		renderer = null;
		incomingPacket = null;
	}
	
	static GraphicsBase sprite;
	static IncomingPacketHandler incomingPacket;
}
