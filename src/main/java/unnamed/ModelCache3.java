/*
 * Serves scene object definitions by id through an instance ObjectCache2, decoding the archive
 * entry into a SceneObjectDef on a miss and storing it back. The cache and archive locks are taken
 * one at a time, never nested. Static helpers build walk packets and count the non-empty entries
 * of TexturedFace.keys.
 */
package unnamed;

final class ModelCache3 {
	private Archive archive;
	static ObjectCache2 sharedCache = new ObjectCache2(4);
	static int[] colours = new int[] { 16776960, 16711680, 65280, 65535, 16711935, 16777215 };
	private ObjectCache2 cache = new ObjectCache2(16);

	/**
	 * Despite the name, this only expires entries for key, under the cache lock, and only when
	 * check is at least 123; smaller values do nothing.
	 */
	final void putCached(int key, byte check) {
		if (check >= 123) {
			synchronized (cache) {
				cache.expireEntries(key, (byte) 118);
			}
		}
	}

	/**
	 * Only type 0 (screen walk) and type 1 (map walk) create a packet and bump their counter. The
	 * body is Y as a short, a byte set to 1 while key 82 is pressed, then X as a little-endian
	 * short.
	 */
	static final ActionPacket sendWalkPacket(int type, int offsetY, int seed, int offsetX) {
		ActionPacket packet = null;
		if (type == 0) {
			packet = ComponentAnimation.createPacket(GeneralUtil.sendScreenWalk, (byte) 31, ClientConnection.connection.cipher);
			ConfigTable.screenWalkCount++;
		}

		if (type == 1) {
			DebugState.mapWalkCount++;
			packet = ComponentAnimation.createPacket(EntityMovement.sendMapWalk, (byte) 31, ClientConnection.connection.cipher);
		}

		packet.buffer.addShort(ItemDefLoader.baseRegionY + offsetY);
		packet.buffer.addByteA((byte) -116, InterfaceComponent.inputHandler.isKeyPressed(0, 82) ? 1 : 0);
		packet.buffer.addLEShortA(BaseRegionX.baseRegionX + offsetX, -127);
		ResourceCache4.enabled = false;
		FriendNameUtils.cachedFriendSlot = offsetX;
		RenderFlags.lastSlot = offsetY;
		// seed ^ seed is always 0, so resetEntity always receives 0.
		FileStore.resetEntity(seed ^ seed);
		return packet;
	}

	final SceneObjectDef getDefinition(int id, int variant) {
		SceneObjectDef def;
		synchronized (cache) {
			def = (SceneObjectDef) cache.take(id, true);
		}

		if (def != null) {
			return def;
		} else {
			byte[] data;
			synchronized (archive) {
				data = archive.getEntry(id, variant, variant ^ 0xffffa2e2);
			}

			SceneObjectDef created = new SceneObjectDef();
			// A missing entry still yields a default SceneObjectDef, and that default is cached,
			// so the archive is not read again for this id.
			if (data != null) {
				created.readAttributes(0, new ByteBuffer(data));
			}

			synchronized (cache) {
				cache.store((byte) -113, created, id);
				return created;
			}
		}
	}

	static final int getNextKey(int check) {
		if (check != 65535) {
			sendWalkPacket(53, -18, 115, -2);
		}

		int count;
		synchronized (TexturedFace.keys) {
			count = TexturedFace.keys.countNonEmpty((byte) -120);
		}

		return count;
	}

	/**
	 * Any check other than 16 also drops the cache reference, so later lookups on this instance
	 * have no cache to use.
	 */
	final void clearCache(int check) {
		synchronized (cache) {
			cache.clear((byte) 86);
			if (check != 16) {
				cache = null;
			}
		}
	}

	public static void clearStatics(byte check) {
		colours = null;
		if (check < -80) {
			sharedCache = null;
		}
	}

	/**
	 * With false, the reentrant lock allows the nested call with true, so flushMatching(0) runs
	 * twice.
	 */
	final void flushCache(boolean check) {
		synchronized (cache) {
			if (!check) {
				flushCache(true);
			}

			cache.flushMatching(0);
		}
	}

	ModelCache3(BitOps bitOps, int slots, Archive archive) {
		try {
			this.archive = archive;
			this.archive.init((byte) -26, 30);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "naa.<init>(" + (bitOps != null ? "{...}" : "null") + ',' + slots + ',' + (archive != null ? "{...}" : "null") + ')');
		}
	}
}
