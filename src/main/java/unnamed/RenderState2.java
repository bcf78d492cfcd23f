/*
 * Holds per-renderer scratch state for a software renderer: coordinate buffers sized from
 * JavaModel.capacity, seven primary and seven secondary JavaModel slots, a Transform3D and a
 * Rasterizer bound to this state. The constructor stores the renderer before building the
 * rasterizer and the models, because both are created from it. Static helpers look up or build
 * cached tile overlays by a packed key, send an interface-on-item action packet, apply input
 * state, rotate local tile coordinates and drop static caches.
 */
package unnamed;

final class RenderState2 {

	boolean paused;
	private SoftwareRenderContext renderer;
	int fogColour = 0;
	int[] levelCounts;
	int[] sideCounts;
	int[] sideIndices;
	boolean fadeEnabled;
	/** Set by the renderer's setSmoothing; read when landscape tiles are drawn. */
	boolean smoothingEnabled;
	int[] bits;
	JavaModel[] secondaryNodes;
	int lastIndex;
	int[] frameIds;
	int activeCount;
	int maxWidth;
	int xOffset;
	int yOffset;
	int[] indexStack;
	int[] tileSpan;
	static float[] matrixBuffer = new float[16];

	/**
	 * Java uses only the low 6 bits of a long shift count, so the shifts are 16, 48 and 32. That
	 * gives the key localY in bits 48-63, sizeYHalf in bits 32-47, worldZ in bits 16-31 and planeX
	 * in bits 0-15. Inputs that differ only above bit 15 share a key. On a cache miss the overlay
	 * is built and stored under the same key.
	 */
	final static TileOverlay lookupCachedEntity(int localY,byte b,int planeX,int sizeYHalf,int worldZ) {
		if (b >= -124)
			readGraphics = null;
		long controlLong = ((0xffffL & worldZ) << 407728720 | ((localY & 0xffffL) << -1281288272 | 0xffff00000000L & (long) sizeYHalf << 660612640) | 0xffffL & planeX);
		TileOverlay overlay = ((TileOverlay) LocConfig.objectCache.take(controlLong, true));
		if (overlay == null) {
			overlay = WidgetModelHolder.widgetModelCache.buildTemplate
					(MapTile.cache, worldZ, 11038, planeX, localY, sizeYHalf);
			LocConfig.objectCache.store((byte) -98, overlay, controlLong);
		}
		return overlay;
	}

	/**
	 * Replaces the rasterizer with a new one over the same renderer and this state; i is unused.
	 */
	final void initRenderer(int i) {
		this.rasterBuffer = new Rasterizer(this.renderer, this);
	}

	Rasterizer rasterBuffer;
	/**
	 * Nulls the three static caches unconditionally; readGraphics is nulled only when b is -27.
	 */
	public static void releaseStatics(byte b) {
		RenderState2.matrixBuffer = null;
		RenderState2.nodeCache = null;
		RenderState2.archive = null;
		if (b == -27)
			readGraphics = null;
	}

	Transform3D transform;
	int[] stepSpan;
	JavaModel[] primaryNodes;

	/**
	 * Does nothing unless ComponentUtil.enabled is set. A component with scriptArgs dispatches an
	 * event first, but only if the child found by the last loaded ids exists. The write order
	 * below is the packet layout: cacheKey, lastSceneX, modelAnimationId,
	 * SoundSettings.lastLoadedId, interfaceHash, then TextureLoader3.lastLoadedId. The flag passed
	 * to send is the inverse of buffered.
	 */
	final static void sendInterfaceAction(boolean buffered, InterfaceComponent component) {
		try {
			if (ComponentUtil.enabled) {
				ModelData3.updateCount++;
				if (buffered)
					RenderState2.rotateCoordinate(-48, 120, -28, (byte) -102, 35, -111, -61);
				if (component.scriptArgs != null) {
					InterfaceComponent parent = NodeList.getInterfaceChild(-1, SoundSettings.lastLoadedId, TextureLoader3.lastLoadedId);
					if (parent != null) {
						MapDataLoader event = new MapDataLoader();
						event.secondaryComponent = parent;
						event.objects = component.scriptArgs;
						event.component = component;
						ActionDispatcher.dispatch(event);
					}
				}
				ActionPacket action = ComponentAnimation.createPacket(ClientState2.sendInterfaceOnItem, (byte) 31, ClientConnection.gameConnection.cipher);
				action.buffer.addLEShort(component.cacheKey, -1);
				action.buffer.addShort(TextureLoader4.lastSceneX);
				action.buffer.addLEShortA(component.modelAnimationId, -127);
				action.buffer.addInt2((byte) -62, SoundSettings.lastLoadedId);
				action.buffer.addInt1(component.interfaceHash, 252);
				action.buffer.addLEShort(TextureLoader3.lastLoadedId, -1);
				ClientConnection.gameConnection.send(buffered ? false : true, action);
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "kca.C(" + buffered + ',' + (component != null ? "{...}" : "null") + ')');
		}
	}

	float[] floatPair;
	int[] scratchA;
	int[] scratchB;
	int[] scratchC;
	int[] scratchD;
	static NodeDeque nodeCache = new NodeDeque();
	Runnable runnable;
	int[] sideFlags;
	int[] levelBuffer;

	/**
	 * Always applies configTable to the shared input handler. A nonzero customFallback sends an
	 * interface action with a null component, and the archives are loaded only when nodeTable is
	 * true.
	 */
	final static void applyInputState(boolean nodeTable,int customFallback,ActionQueue configTable) {
		try {
			FallbackRenderer.inputHandler.apply(118, configTable);
			if (customFallback != 0)
				sendInterfaceAction(false, null);
			if (nodeTable) {
				FallbackRenderer.inputHandler.load((byte) 58,
						ConnectionState.archive, configTable, StateHolder.archive,
						archive);
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "kca.A(" + nodeTable + ',' + customFallback + ',' + (configTable != null ? "{...}" : "null") + ')');
		}
	}

	int[] zBuffer;
	static Archive archive;
	int pendingTicks = 0;
	int[] indexQueue;
	int vertexCount;
	int[] xBuffer;
	int[] scratchE;
	int[] countSpan;
	int[] yBuffer;
	boolean dirty;
	static IncomingPacketHandler readGraphics = new IncomingPacketHandler(82, 12);

	/**
	 * Rotates a local coordinate by rotation&3 quarter turns within a 0-7 span, and odd flags swap
	 * the sizes first. Rotation 0 returns localX, 1 returns localY, and 2 returns 8-sizeY-localX
	 * (localX 3, sizeY 2 gives 3). Rotation 3 returns 8-sizeX-localY (localY 0, sizeX 1 gives 7),
	 * but only when code <= -92; otherwise it returns 33.
	 */
	static final int rotateCoordinate(int flags,int sizeX,int localX,byte code,int rotation,int sizeY,int localY) {
		if ((flags & 1) == 1) {
			int temp = sizeY;
			sizeY = sizeX;
			sizeX = temp;
		}
		int rot = rotation & 3;
		if (rot == 0)
			return localX;
		if (rot == 1)
			return localY;
		if (rot == 2)
			return 1 + -sizeY + (7 - localX);
		if (code > -92)
			return 33;
		return -sizeX + 1 + (-localY + 7);
	}

	/**
	 * Any i other than 10 first sends an interface action with a null component before the
	 * runnable is stored.
	 */
	final void setRunnable(Runnable r, int i) {
		try {
			if (i != 10)
				sendInterfaceAction(true, null);
			this.runnable = r;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "kca.E(" + (r != null ? "{...}" : "null") + ',' + i + ')');
		}
	}

	/**
	 * The scratch arrays take their sizes from JavaModel.capacity, while frameIds uses
	 * JavaModel.initialCapacity and is filled with -1.
	 */
	RenderState2(SoftwareRenderContext renderer) {
		this.paused = false;
		this.fadeEnabled = true;
		this.xOffset = 0;
		this.yOffset = 0;
		this.transform = new Transform3D();
		this.primaryNodes = new JavaModel[7];
		this.bits = new int[64];
		this.marks = new int[10];
		this.indexQueue = new int[10000];
		this.xBuffer = new int[JavaModel.capacity];
		this.secondaryNodes = new JavaModel[7];
		this.scratchA = new int[JavaModel.capacity];
		this.floatPair = new float[2];
		this.sideCounts = new int[8];
		this.sideIndices = new int[8];
		this.tileSpan = new int[10];
		this.scratchB = new int[JavaModel.capacity];
		this.stepSpan = new int[10];
		this.yBuffer = new int[JavaModel.capacity];
		this.zBuffer = new int[64];
		this.levelCounts = new int[64];
		this.scratchC = new int[JavaModel.capacity];
		this.levelBuffer = new int[64];
		this.scratchD = new int[JavaModel.capacity];
		this.indexStack = new int[10000];
		this.sideFlags = new int[8];
		this.countSpan = new int[10];
		this.scratchE = new int[JavaModel.capacity];
		try {
			this.renderer = renderer;
			// maxWidth is the renderer's farPlane minus 255; a null renderer throws here, and the
			// exception is wrapped.
			this.maxWidth = -255 + this.renderer.farPlane;
			this.rasterBuffer = new Rasterizer(renderer, this);
			for (int i = 0; i < 7; i++) {
				this.primaryNodes[i] = new JavaModel(this.renderer);
				this.secondaryNodes[i] = new JavaModel(this.renderer);
			}
			this.frameIds = new int[JavaModel.initialCapacity];
			for (int i = 0; JavaModel.initialCapacity > i; i++)
				this.frameIds[i] = -1;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "kca.<init>(" + (renderer != null ? "{...}" : "null") + ')');
		}
	}

	int[] marks;
}
