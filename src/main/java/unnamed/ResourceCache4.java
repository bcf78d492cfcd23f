/*
 * Loads records of archive group 33 on demand and keeps decoded ones in a 64-entry object cache,
 * with a 2-entry cache cleared, expired and flushed alongside it. In the instance methods, cache
 * and archive reads happen inside a lock on that object. The static helpers do three jobs: turn a
 * value into a 1024-wide block index, refresh an interface's children once its group is present,
 * and remove a pending quad or reset a tile icon offset.
 */
package unnamed;

final class ResourceCache4 {
	
	private ObjectCache2 cache = new ObjectCache2(64);
	Archive fallbackArchive;
	static int tickCount = 0;
	ObjectCache2 tempCache = new ObjectCache2(2);
	static boolean enabled = true;
	private Archive archive;
	static int lastValue = 0;
	static WindowUpdater memory = null;
	
	public static void clearCachedEntity(byte mode) {
		memory = null;
		if(mode <= 74)
		clearLocation(113, -90, 57, -70, -42);
	}
	 
	final void clearCaches(int guard) {
		synchronized(cache) {
			cache.clear((byte)111);
			if(guard <= 124)
				clearCaches(-112);
		}
		synchronized(tempCache) {
			tempCache.clear((byte)67);
		}
	}
	
	final void removeFromCaches(int id, int guard) {
		synchronized(cache) {
			cache.expireEntries(id, (byte)121);
			if(guard != 0)
				clearLocation(126, 56, -52, -76, 59);
		}
		synchronized(tempCache) {
			tempCache.expireEntries(id, (byte)125);
		}
	}
	 
	final void releaseCaches(boolean keep) {
		synchronized(cache) {
			cache.flushMatching(0);
		}
		synchronized(tempCache) {
			if(!keep)
				cache = null;
			tempCache.flushMatching(0);
		}
	}
	
	/**
	 * The cursor record id (CameraAngleHolder.select shows it). The cache is checked first; on a
	 * miss, any guard other than -15 returns null without reading the archive.
	 */
	final ResourceLoader2 getRecord(byte guard, int id) {
		ResourceLoader2 record;
		synchronized(cache) {
				record = (ResourceLoader2)cache.take(id, true);
		}
		if(record != null)
			return record;
		if(guard != -15)
			return null;
		byte[] data = null;
		synchronized(archive) {
			data = archive.getFile(id, 33, -23812);
		}
		ResourceLoader2 loader;
		loader = new ResourceLoader2();
		loader.cache = this;
		// A missing file still yields an undecoded record, which is cached, so later requests for
		// the id get it without rereading the archive.
		if(data != null) {
			loader.decode(0, new ByteBuffer(data));
		}
		synchronized(cache) {
			cache.store((byte)(-3 ^ -71), loader, id);
		}
		return loader;
	}
	
	ResourceCache4(BitOps bitOps, int id, Archive archive, Archive fallbackArchive) {
		try {
			this.archive = archive;
			this.fallbackArchive = fallbackArchive;
			this.archive.getFileCount((byte)-26, 33);
		} catch(RuntimeException exception) {
			// Failures during construction are rethrown wrapped, with each object argument shown
			// as {...} or null.
			throw ExceptionWrapper.wrap(exception, "wla.<init>(" + (bitOps != null ? "{...}" : "null") + ',' + id + ',' + (archive != null ? "{...}" : "null") + ',' + (fallbackArchive != null ? "{...}" : "null") + ')');
		}
	}
	
	static final int getChunkIndex(byte guard, int value) {
		if(guard >= -67)
			lastValue = -98;
		// The unsigned shift gives the 1024-wide block index: 5000 gives 4, and a negative value
		// is read as a large unsigned one.
		return value >>> 10;
	}
	
	static final void refreshChildren(int interfaceId, int mode) {
		// ensureGroup receives 1596955793 plus mode, and the component tree is updated only when
		// it returns true.
		if(GroupLoader.ensureGroup(interfaceId, 1596955793 + mode))
			EntityDefinition.updateComponentTree(-14950, PlayerSettings.childInterfaces[interfaceId], mode);
	}
	
	static final void clearLocation(int type, int y, int plane, int guard, int x) {
		if(type == 8 || type == 16) {
			for(int index = 0; index < BaseDefinition.pendingCount; index++) {
				QuadData entry = TileConstants.quads[index];
				// && binds tighter than ||, so an entry also matches when its endY equals x and
				// its startY equals y, whatever its shape. ~x == ~entry.startX is the same test as
				// x == entry.startX.
				if(type == entry.shape && ~x == ~entry.startX && entry.startY == y || entry.endY == x && entry.startY == y) {
					// Removal shifts later entries left by one over the matched slot. A match
					// returns at once, skipping the guard step below.
					if(BaseDefinition.pendingCount != index)
						ArrayCopy.copy(TileConstants.quads, 1 + index, TileConstants.quads, index, -1 + (-index + TileConstants.quads.length));
					BaseDefinition.pendingCount--;
					return;
				}
			}
		} else {
			// Other types index tiles by plane, x and y: type 1 zeroes offsetX and type 2 zeroes
			// offsetZ, and the refresh runs even when no icon is there.
			MinimapIcon icon = TextureSet.tiles[plane][x][y];
			if(icon != null) {
				if(type == 1)
					icon.offsetX = (short)0;
				else if(type == 2)
					icon.offsetZ = (short)0;
			}
			ScaleConfigE.refresh((byte)22);
		}
		if(guard != -12909)
			memory = null;
	}
}
