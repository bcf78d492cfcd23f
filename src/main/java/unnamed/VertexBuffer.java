/*
 * Base for an OpenGL buffer object that is bound through the subclass's bindBuffer. The
 * constructors generate a buffer name, bind it, upload the first data from a byte array or a
 * native Buffer, and add the size to the device's bytesAllocated. upload later replaces the
 * contents, and finalize gives the name and size back to the device. Static helpers set the camera
 * origin, map combine modes and release shared caches.
 */
package unnamed;

import jaclib.memory.Buffer;

import jaggl.OpenGL;

abstract class VertexBuffer {
	private int bufferSize;
	private int glTarget;
	private boolean dynamic;
	int glName;
	GlRenderContext device;

	static final void tickAll(byte dummy) {
		LocaleState.hasher = new Hasher(8);
		CounterState.tickCounter = 0;
		// Resets the hasher and the tick count, then runs finish on every animator in the shared
		// list.
		for (ComponentAnimator animator = (ComponentAnimator) ListStore.list.getFirst(62 + dummy); animator != null; animator = (ComponentAnimator) ListStore.list.getNext(0)) {
			animator.finish();
		}
		if (dummy != -62) {
			label = null;
		}
	}

	static int pendingCount = 0;
	/** Folder of the native libraries for this platform, built up by RotatedSprite. */
	static String libraryPath;
	static BufferCache cache = new BufferCache(16);

	public static void releaseCaches(byte dummy) {
		regionListeners = null;
		cache = null;
		if (dummy != 117) {
			readString(null);
		}
		label = null;
		outgoingPacket = null;
	}

	abstract void bindBuffer(boolean dummy);

	/**
	 * Each coordinate is multiplied by 8, so x 5 gives 40. originY comes from z and originZ from
	 * y. Only a dummy of 8 or more applies them, and view mode 2 also copies them to the second
	 * set of camera fields.
	 */
	static final void setOrigin(int y, int x, int z, byte dummy) {
		int originY = z << 3;
		int originX = x << 3;
		int originZ = y << 3;
		if (dummy >= 8) {
			ClanMemberUpdate.zoomFloat = originX;
			CameraAngleHolder.yaw = originZ;
			if (ResourceCache.viewMode == 2) {
				CounterWithFlag.lastCounter = originX;
				ClientConnection.cameraYaw = originZ;
				MenuActionHandler.counter = originY;
			}
			CameraUpdater.update(-24181);
			InterfaceDrawer.enabled = true;
		}
	}

	static RegionListener[] regionListeners;

	/**
	 * Only a dummy below -90 uploads. Larger data reallocates the store and adds the difference to
	 * bytesAllocated, so going from 1000 to 1500 bytes adds 500. Equal or smaller data overwrites
	 * from offset 0 and keeps the old size.
	 */
	final void upload(byte[] data, int dataSize, byte dummy) {
		try {
			// Binding first makes this buffer the target of the GL calls that follow.
			bindBuffer(true);
			if (dummy < -90) {
				if (bufferSize < dataSize) {
					OpenGL.glBufferDataARBub(glTarget, dataSize, data, 0, !dynamic ? 35044 : 35040);
					device.bytesAllocated += -bufferSize + dataSize;
					bufferSize = dataSize;
				} else
					OpenGL.glBufferSubDataARBub(glTarget, 0, dataSize, data, 0);
			}
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, ("bc.M(" + (data != null ? "{...}" : "null") + ',' + dataSize + ',' + dummy + ')'));
		}
	}

	static int tickCounter = 0;

	@Override
	protected final void finalize() throws Throwable {
		// Gives the last allocated size and the GL name to the device when the object is
		// collected.
		device.releaseBuffer(bufferSize, glName, 2);
		super.finalize();
	}

	static final String readString(ByteBuffer buffer) {
		try {
			return RasterSurface.decodeString(-1, 32767, buffer);
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, ("bc.K(" + (buffer != null ? "{...}" : "null") + ')'));
		}
	}

	static String label;

	VertexBuffer(GlRenderContext device, int glTarget, byte[] data, int size, boolean dynamic) {
		try {
			this.device = device;
			bufferSize = size;
			this.dynamic = dynamic;
			this.glTarget = glTarget;
			// The new name comes back through the shared scratch array, so it is read straight
			// after the call.
			OpenGL.glGenBuffersARB(1, ItemDefinition.scratch, 0);
			glName = ItemDefinition.scratch[0];
			bindBuffer(true);
			OpenGL.glBufferDataARBub(glTarget, bufferSize, data, 0, this.dynamic ? 35040 : 35044);
			this.device.bytesAllocated += bufferSize;
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, ("bc.<init>(" + (device != null ? "{...}" : "null") + ',' + glTarget + ',' + (data != null ? "{...}" : "null") + ',' + size + ',' + dynamic + ')'));
		}
	}

	/**
	 * Compares combineMode by identity with five EnvironmentTables constants, each mapped to a GL
	 * integer. Any other value throws IllegalArgumentException, which is then wrapped with the
	 * arguments.
	 */
	static final int getGlCombine(EnvironmentTables combineMode, int dummy) {
		try {
			if (dummy <= 31) {
				regionListeners = null;
			}
			if (OverlayEntry.environment == combineMode) {
				return 7681;
			}
			if (combineMode == ColourBlend.environmentTables) {
				return 8448;
			}
			if (combineMode == BlendThree.modeC) {
				return 34165;
			}
			if (ArrayAllocator.modeD == combineMode) {
				return 260;
			}
			if (combineMode != BlendFive.modeE) {
				throw new IllegalArgumentException();
			}
			return 34023;
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, ("bc.O(" + (combineMode != null ? "{...}" : "null") + ',' + dummy + ')'));
		}
	}

	static int bindCount = 0;
	static ModelCache2 outgoingPacket = new ModelCache2(20, 7);

	VertexBuffer(GlRenderContext device, int glTarget, Buffer buffer, int size, boolean dynamic) {
		try {
			this.device = device;
			this.dynamic = dynamic;
			bufferSize = size;
			this.glTarget = glTarget;
			OpenGL.glGenBuffersARB(1, ItemDefinition.scratch, 0);
			glName = ItemDefinition.scratch[0];
			bindBuffer(true);
			OpenGL.glBufferDataARBa(glTarget, bufferSize, buffer.getAddress(), this.dynamic ? 35040 : 35044);
			this.device.bytesAllocated += bufferSize;
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, ("bc.<init>(" + (device != null ? "{...}" : "null") + ',' + glTarget + ',' + (buffer != null ? "{...}" : "null") + ',' + size + ',' + dynamic + ')'));
		}
	}
}
