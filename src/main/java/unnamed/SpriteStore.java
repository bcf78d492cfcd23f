/*
 * Serves ObjectDefinition6 records by id from a 64-slot cache backed by an archive, decoding and
 * defaulting them on a miss. Cache work locks the cache, and archive loads lock the archive.
 */
package unnamed;

final class SpriteStore {
	private ObjectCache2 objectCache = new ObjectCache2(64);
	private Archive archive;
	static WorldReset firedProjectile = new WorldReset(13, 16);
	static TextNode textNode = new TextNode("", 13);
	static Object cachedObject;
	/** Generated data of the GL renderer's third layered texture; made with the textures when the device can use it. */
	static Object spriteSource;
	final ObjectDefinition6 getCachedSprite(byte b, int spriteId) {
		if (b <= 54)
			removeEntry(39, 7);
		ObjectDefinition6 sprite;
		synchronized (objectCache) {
			sprite = ((ObjectDefinition6) objectCache.take(spriteId, true));
		}
		// A missing file still yields a definition with defaults applied, and it is cached like
		// any other, so the archive is read once per id until the entry expires or is cleared.
		if (sprite != null)
			return sprite;
		byte[] buffer;
		synchronized (archive) {
			buffer = archive.load(spriteId, 35, -23812);
		}
		sprite = new ObjectDefinition6();
		if (buffer != null) {
			sprite.decodeAll(new ByteBuffer(buffer), -63);
		}
		sprite.applyDefaults(false);
		synchronized (objectCache) {
			objectCache.store((byte) -105, sprite, spriteId);
		}
		return sprite;
	}
	final void flush(byte b) {
		if (b != 30)
			archive = null;
		synchronized (objectCache) {
			objectCache.clear((byte) 83);
		}
	}
	/** The wall decoration of a tile, or null: LibraryLoader.getTileModel under another name. */
	static final PlayerMovementBase getTileLocation(int i, int x, int z) {
		return LibraryLoader.getTileModel(i, x, z);
	}
	final void resetCache(byte b) {
		if (b <= 92)
			flush((byte) -22);
		synchronized (objectCache) {
			objectCache.flushMatching(0);
		}
	}
	final void removeEntry(int i, int i_2_) {
		synchronized (objectCache) {
			if (i_2_ != 13)
				getGlTarget(null, -24);
			// Expiry runs under the cache lock like every other cache access.
			objectCache.expireEntries(i, (byte) 120);
		}
	}
	/**
	 * Maps each of three known handlers to a fixed code, comparing by identity; any other handler
	 * throws IllegalArgumentException, which the catch wraps with the call tag. An i other than 35
	 * returns 121 before any comparison.
	 */
	static final int getGlTarget(ClientTickHandler target,
			int i) {
		try {
			if (i != 35)
				return 121;
			else if (target == Box.tickHandler)
				return 9216;
			else if (target == FontData.glTargetB)
				return 34065;
			else if (UpdateCounters.glTargetC == target)
				return 34066;
			else
				throw new IllegalArgumentException();
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, ("tl.F("
					+ (target != null ? "{...}" : "null") + ','
					+ i + ')'));
		}
	}
	public static void clearStatics(byte b) {
		textNode = null;
		// textNode is always dropped; the other two only when b is 106.
		if (b != 106)
			return;
		firedProjectile = null;
		cachedObject = null;
	}
	SpriteStore(BitOps bitOps, int i, Archive archive) {
		try {
			this.archive = archive;
			// Initialization runs only when an archive was given.
			if (this.archive != null)
				this.archive.init((byte) -26, 35);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, ("tl.<init>("
					+ (bitOps != null ? "{...}" : "null") + ','
					+ i + ','
					+ (archive != null ? "{...}" : "null") + ')'));
		}
	}
}
