package unnamed;

final class ResourceLoader {

	private Archive archive;

	private ObjectCache2 cache;

	int archiveId;

	static String[] names = new String[100];

	static int initialCount;

	static int sizeLimit;

	static int unusedCounter = 0; // not in the code: chosen (small font id)

	int pendingCount;

	static public void releaseNames(byte b) {
		names = null;
		if (b != 70) {
			resetSlots((byte) 10);
		}
	}

	/**
	 * Reads a reflection-check request (packet 56) and queues its checks for
	 * SceneObject.writeReflectionState. The request holds the fields of IntChecks in their order
	 * (not in the code: chosen): the count as a byte and the checksum as an int, then per check its
	 * type as a byte, the value to set as an int (type 1), the arguments as a byte count and, for
	 * type 3, an int length and the bytes of each; last the member, its class and name, and for a
	 * method (types 3 and 4) one class name per argument. Each member is looked up here; one that
	 * can't be found marks its check failed.
	 */
	static final void load(int size, PacketDecoder buffer, ConnectionFactory factory, boolean flag) {
		IntChecks checks = new IntChecks();
		int count = checks.count = buffer.readUnsignedByte(-15);
		checks.checksum = buffer.readInt(0);
		checks.checkTypes = new int[count];
		checks.codes = new int[count];
		checks.setValues = new int[count];
		checks.argBytes = new byte[count][][];
		checks.fieldChecks = new SocketRequest[count];
		checks.methodChecks = new SocketRequest[count];
		for (int index = 0; index < count; index++) {
			int type = checks.checkTypes[index] = buffer.readUnsignedByte(-15);
			if (type == 1)
				checks.setValues[index] = buffer.readInt(0);
			int argCount = type >= 3 ? buffer.readUnsignedByte(-15) : 0;
			if (type == 3) {
				checks.argBytes[index] = new byte[argCount][];
				for (int arg = 0; arg < argCount; arg++) {
					byte[] data = checks.argBytes[index][arg] = new byte[buffer.readInt(0)];
					buffer.readBytes(data.length, 0, data, 0);
				}
			}
			String className = buffer.readString((byte) 0);
			String memberName = buffer.readString((byte) 0);
			String[] argClasses = new String[argCount];
			for (int arg = 0; arg < argCount; arg++)
				argClasses[arg] = buffer.readString((byte) 0);
			SocketRequest request = new SocketRequest();
			try {
				Class<?> owner = Class.forName(className);
				if (type < 3) {
					request.value = owner.getDeclaredField(memberName);
				} else {
					Class<?>[] argTypes = new Class<?>[argCount];
					for (int arg = 0; arg < argCount; arg++)
						argTypes[arg] = Class.forName(argClasses[arg]);
					request.value = owner.getDeclaredMethod(memberName, argTypes);
				}
				request.state = 1;
			} catch (Throwable e) {
				request.state = 2;
			}
			if (type < 3)
				checks.fieldChecks[index] = request;
			else
				checks.methodChecks[index] = request;
		}
		LevelControl.deque.addLast(checks, (byte) -30);
	}

	static final void resetSlots(byte b) {
		PayloadBase.activeCount = 0;
		// Clears all 2048 slots and sets each movement mode back to 1.
		for (int i = 0; i < 2048; i++) {
			PriorityLevel.buffers[i] = null;
			MovementController.movementModes[i] = 1;
			BaseRegionX.viewportClipArray[i] = null;
		}
		if (b < 68) {
			names = null;
		}
	}

	final void clearCache(int i) {
		synchronized (cache) {
			cache.clear((byte) 82);
		}
		if (i <= 121) {
			removeFromCache((byte) -120, -17);
		}
	}

	final void removeFromCache(byte b, int i) {
		synchronized (cache) {
			cache.removeKey((byte) 127, i);
		}
		if (b != 1) {
			getResource(94, 119);
		}
	}

	final LocConfig getResource(int i, int resourceId) {
		LocConfig config;
		// Returns null for any i of -115 or above.
		if (i >= -115) {
			return null;
		}

		// The cache and archive locks are taken separately, never nested. Two threads can
		// therefore both miss and both load, and the later store is the one kept.
		synchronized (cache) {
			config = (LocConfig) cache.take(resourceId, true);
		}

		if (config != null) {
			return config;
		}

		byte[] data;
		synchronized (archive) {
			data = archive.getFile(resourceId, 4, -23812);
		}

		LocConfig loaded = new LocConfig();
		loaded.loader = this;
		loaded.pendingValue = resourceId;

		// Missing data still yields a default config, which is cached like any other.
		if (data != null) {
			loaded.decodeAll(-1, new ByteBuffer(data));
		}

		loaded.applyColorShift((byte) -120);

		synchronized (cache) {
			cache.store((byte) 71, loaded, resourceId);
		}

		return loaded;
	}

	final void clearResources(int i) {
		synchronized (cache) {
			if (i != 100) {
				pendingCount = 11;
			}
			cache.flushMatching(0);
		}
	}

	ResourceLoader(BitOps bits, int count, Archive archive) {
		cache = new ObjectCache2(64);
		pendingCount = 0;

		try {
			this.archive = archive;
			archiveId = this.archive.getFileCount((byte) -26, 4);
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "cg.<init>(" + (bits != null ? "{...}" : "null") + ',' + count + ',' + (archive != null ? "{...}" : "null") + ')');
		}
	}
}
