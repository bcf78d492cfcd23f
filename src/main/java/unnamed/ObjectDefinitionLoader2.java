/*
 * Loads object definitions on demand and keeps them in three caches, each synchronized on the
 * cache itself. getDefinition returns a cached definition or reads its bytes from
 * definitionArchive, decodes them over a fresh copy of the default action names, and stores the
 * result. removeDefinition, the flush methods and setPaused drop entries from some or all caches.
 * The static helpers set a load index, which clears the shared cache, and queue an outgoing packet
 * holding a string.
 */
package unnamed;

final class ObjectDefinitionLoader2 {
	private int configId;
	private String[] actionNames;
	ObjectCache2 mapCache = new ObjectCache2(5);
	ObjectCache2 sceneCache = new ObjectCache2(50);
	int currentIndex;
	BitOps gameType;
	static volatile boolean enabled = true;
	private Archive definitionArchive;
	private ObjectCache2 definitionCache = new ObjectCache2(64);
	boolean paused;
	Archive secondaryArchive;
	static boolean ready = true;
	static ModelCache2 sendObjectOption1 = new ModelCache2(85, 7);
	static int lastStatus;

	final void clearCaches(int key) {
		synchronized(definitionCache) {
			// key ^ key is 0 for every key, so all three caches are flushed with the same
			// argument.
			definitionCache.flushMatching(key ^ key);
		}
		synchronized(sceneCache) {
			sceneCache.flushMatching(0);
		}
		synchronized(mapCache) {
			mapCache.flushMatching(0);
		}
	}

	final ObjectDefinition5 getDefinition(int id, byte mode) {
		ObjectDefinition5 cached;
		synchronized(definitionCache) {
			cached = (ObjectDefinition5)definitionCache.take(id, true);
		}
		if(cached != null) return cached;
		byte[] data;
		// The archive read is serialized on the archive itself, because the definition cache lock
		// is already released here.
		synchronized(definitionArchive) {
			data = definitionArchive.getFile(DefinitionGroups.groupId(id, mode - 38), StringList.scaleByBlock(id, 116), -23812);
			if(mode != 70) lastStatus = -70;
		}
		// Null data still yields a definition: it keeps its defaults and only runs postDecode.
		ObjectDefinition5 definition = new ObjectDefinition5();
		definition.id = id;
		definition.loader = this;
		// Each definition gets its own copy of the default action array, so decoding one cannot
		// change the defaults used by later loads.
		definition.actions = (String[]) actionNames.clone();
		if(data != null) definition.decodeStream(new ByteBuffer(data), mode ^ 0x1a8a);
		definition.postDecode((byte)-70);
		synchronized(definitionCache) {
			definitionCache.store((byte)-115, definition, id);
		}
		return definition;
	}

	final void removeDefinition(int flags, int id) {
		synchronized(definitionCache) {
			definitionCache.expireEntries(id, (byte)124);
		}
		synchronized(sceneCache) {
			sceneCache.expireEntries(id, (byte)127);
		}
		if(flags != 26284) lastStatus = 74;
		synchronized(mapCache) {
			mapCache.expireEntries(id, (byte)124);
		}
	}

	final void setIndexAndFlush(byte mode, int index) {
		currentIndex = index;
		synchronized(sceneCache) {
			sceneCache.clear((byte)84);
		}
		if(mode != -54) enabled = false;
		synchronized(mapCache) {
			mapCache.clear((byte)126);
		}
	}

	final void setPaused(int mode, boolean paused) {
		// Returns early unless the value actually changes, so repeating the same value skips the
		// full flush.
		if(this.paused != !paused) return;
		if(mode != -16363) configId = 42;
		this.paused = paused;
		flushAllCaches(15657);
	}

	final void flushCaches(int mode) {
		synchronized(sceneCache) {
			sceneCache.clear((byte)119);
		}
		synchronized(mapCache) {
			mapCache.clear((byte)70);
			// Java monitors are reentrant, so the nested clear of mapCache through setPaused does
			// not block this thread.
			if(mode != 64) setPaused(-19, true);
		}
	}

	final void flushAllCaches(int mode) {
		synchronized(definitionCache) {
			definitionCache.clear((byte)102);
		}
		// Only 15657 also clears the scene and map caches; any other mode clears just the
		// definitions.
		if(mode == 15657) {
			synchronized(sceneCache) {
				sceneCache.clear((byte)126);
			}
			synchronized(mapCache) {
				mapCache.clear((byte)89);
			}
		}
	}

	ObjectDefinitionLoader2(BitOps gameType, int configId, boolean paused, Archive definitionArchive, Archive secondaryArchive) {
		try {
			this.gameType = gameType;
			this.secondaryArchive = secondaryArchive;
			this.definitionArchive = definitionArchive;
			this.configId = configId;
			this.paused = paused;
			if(definitionArchive != null) {
				// Prefetches the highest group index, one less than the archive's group count.
				int fileIndex = definitionArchive.getGroupCount(-2);
				int count = fileIndex - 1;
				definitionArchive.prefetchGroup((byte)-26, count);
			}
			// When this loader's game type is the active one, the sixth default action is a text
			// looked up by configId; otherwise all six are null.
			if(GameConstants.activeGameType != this.gameType) actionNames = new String [] {null, null, null, null, null, null};
			else actionNames = new String [] {null, null, null, null, null, ItemStore.textTable.getText(this.configId, 111)};
		}
		catch(RuntimeException runtimeexception) {
			// Rethrows with the arguments listed, showing each non-null object as {...}.
			throw ExceptionWrapper.wrap(runtimeexception, "oea.<init>(" + (gameType != null ? "{...}" : "null") + ',' + configId + ',' + paused + ','
					+ (definitionArchive != null ? "{...}" : "null") + ',' + (secondaryArchive != null ? "{...}" : "null") + ')');
		}
	}

	static final void sendCommand(int ticks, int id, boolean skipLoad) {
		TimedEffect effect = MipmapSet.getOrCreateEntry(5, 28380, id);
		effect.markForRemoval((byte)-106);
		effect.ticksRemaining = ticks;
		// Unless skipLoad is set, the load index becomes -78 and the shared cache is cleared.
		if(!skipLoad) setLoadIndex(-78, (byte)15);
	}

	final static void setLoadIndex(int loadIndex, byte mode) {
		Bounds2.loadIndex = loadIndex;
		// Clearing under the shared cache's own lock keeps other synchronized users from seeing it
		// mid-clear.
		synchronized(SharedCaches.cache) {
			SharedCaches.cache.clear((byte)65);
			if(mode < 68) lastStatus = -67;
		}
	}

	public static void releaseOutgoingPacket(int mode) {
		if(mode != 50) setLoadIndex(-87, (byte)45);
		sendObjectOption1 = null;
	}

	final static void sendStringCommand(String text, int slot) {
		try {
			// Nothing is sent while IgnoreNamesCache.entries is null.
			if(IgnoreNamesCache.entries == null) return;
			if(slot != 5) lastStatus = -94;
			NpcIndexArray.callCount++;
			PacketHandler handler = RenderBase2.pickDefaultSlot(slot ^ 0x337e);
			ActionPacket packet = ComponentAnimation.createPacket(BaseData.outgoingPacket, (byte)31, handler.cipher);
			// The string's encoded length goes in one byte before the string itself.
			packet.buffer.addByte(Hasher.getEncodedLength(text, (byte)37), -5608);
			packet.buffer.addString(text, 0);
			handler.send(true, packet);
		}
		catch(RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "oea.E(" + (text != null ? "{...}" : "null") + ',' + slot + ')');
		}
	}
}
