/*
 * Loads EntityDefinition records by id from an archive and keeps decoded ones in an object cache.
 * loadEntry checks the cache under its lock, and on a miss it reads the raw bytes under the
 * archive's lock, decodes them and stores the result. The other instance methods flush, clear or
 * expire the cache.
 */
package unnamed;

final class ResourceCache3 {

	static ModelCache2 modelCache = new ModelCache2(58, 4);
	static int packetCounter;
	/** Map elements by position: each key packs plane << 28 | x << 14 | y, each value is the element id. */
	static IntArrayPair pairs;
	/** Cleared when the map region is rebuilt; nothing else reads it, so its type can't be seen. */
	static Object pending;

	private Archive archive;
	private ObjectCache2 cache = new ObjectCache2(64);
	IndexLoader index;

	/**
	 * An id with no data still yields and caches an undecoded definition. Each definition gets
	 * loader set to this cache. The cache and archive locks are taken one after the other, never
	 * together.
	 */
	final EntityDefinition loadEntry(int id, int dummy) {
		EntityDefinition definition;
		synchronized (this.cache) {
			definition = (EntityDefinition) this.cache.take(id, true);
		}

		if (definition != null) {
			return definition;
		}
		byte[] data;
		synchronized (this.archive) {
			data = this.archive.read(id, 32, -23812);
			if (dummy != 9118) {
				index = null;
			}
		}

		definition = new EntityDefinition();
		definition.loader = this;
		if (data != null) {
			definition.decodeFrom(0, new ByteBuffer(data));
		}
		synchronized (this.cache) {
			this.cache.store((byte) 72, definition, id);
		}
		return definition;
	}

	final void clearCache(byte dummy) {
		if (dummy == 19) {
			synchronized (this.cache) {
				this.cache.flushMatching(0);
			}
		}
	}

	final void disposeCache(byte dummy) {
		synchronized (this.cache) {
			this.cache.clear((byte) 108);
			if (dummy < 19) {
				this.cache = null;
			}
		}
	}

	final void removeFromCache(int amount, boolean async) {
		synchronized (this.cache) {
			this.cache.expireEntries(amount, (byte) 119);
		}

		if (async) {
			this.clearCache((byte) -12);
		}
	}

	public static void clearStatics(int i) {
		modelCache = null;
		pairs = null;
		if (i != 19020) {
			packetCounter = -83;
		}
	}

	/**
	 * Opens the archive with the same 32 that every read passes.
	 */
	ResourceCache3(BitOps bitOps, int dummy, Archive archive, IndexLoader indexLoader) {
		try {
			this.archive = archive;
			this.archive.init((byte) -26, 32);
			this.index = indexLoader;
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception,
					"ui.<init>(" + (bitOps != null ? "{...}" : "null") + ',' + dummy + ',' + (archive != null
							? "{...}" : "null") + ',' + (indexLoader != null ? "{...}" : "null") + ')');
		}
	}
}
