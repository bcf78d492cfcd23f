package unnamed;

final class ResourceLoader {

	private Archive archive;

	private ObjectCache2 cache;

	int archiveId;

	static String[] names = new String[100];

	static int initialCount;

	static int sizeLimit;

	static int unusedCounter;

	int pendingCount;

	static public void releaseNames(byte b) {
		names = null;
		if (b != 70) {
			resetSlots((byte) 10);
		}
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
