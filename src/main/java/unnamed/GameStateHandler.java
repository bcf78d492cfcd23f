/*
 * Movement handler whose cost and mode depend on the owner's run-enabled flag and on whether its
 * game type equals GameConstants.gameTypeConstant, plus static helpers for client state.
 * setRunning settles mode at 0 or 1, getCost reports 1 or 3, and resetCaches sends a removal or
 * expiry call to a long run of shared caches and loaders.
 */
package unnamed;

final class GameStateHandler extends MovementController {
	/**
	 * Set by computeMode when its argument is below 55, cleared by setRunning(false).
	 */
	static boolean pending = false;

	GameStateHandler(ClientSettings var1) {
		super(var1);
	}

	static final void queueRequest(int var0, int var1) {
		// Gets or creates the entry keyed var0, then refreshes its deadline.
		MipmapSet.getOrCreateEntry(var1, var1 + 28371, var0).refreshDeadline((byte) 113);
	}

	/**
	 * True only on the login screen (state 3) with nothing loading and no account request waiting
	 * for its reply (NativeHandle.counter). Any var0 other than 11238 first clears all caches.
	 */
	static final boolean isConnectedWorld(int var0) {
		if (var0 != 11238) {
			resetCaches(-38);
		}

		if (ByteMapRenderer.counter != 3) {
			return false;
		} else {
			return (GameState.loadCount == 0 && NativeHandle.counter == 0);
		}
	}

	GameStateHandler(int var1, ClientSettings var2) {
		super(var1, var2);
	}

	/**
	 * Passes 5 to every call here except TableCache.clearCaches and EntityEffect.flushTables,
	 * which receive 50; var0 is not read.
	 */
	static final void resetCaches(int var0) {
		NullOutputStream.resourceLoader.removeFromCache((byte) 1, 5);
		client.renderContext.clear(22, 5);
		GraphicsQuality.archiveCache.removeEntry(5, (byte) 66);
		ResourceCache5Holder.resourceCache5.removeCachedEntry(5, 126);
		SceneLocation.definitionLoader.removeDefinition(26284, 5);
		ItemTable.definitions.clear(5, (byte) -117);
		ClockSource.fileCache.removeFromCaches(84, 5);
		SpotAnimLoader.definitions.clear(5, (byte) 98);
		NativeHandle.recordCache.removeRecord(-124, 5);
		RegionDataReset.textureCache.removeEntry(52, 5);
		ModelBuilder2.sharedCache.removeEntry(5, 47);
		NamedValue.cache10.expireEntries(5, (byte) -101);
		QuadData.textureTable.removeFromCache(5, false);
		SceneLoaders.loader39.removeFromCache((byte) 1, 5);
		CacheRefs.spriteStore.removeEntry(5, 13);
		RenderState.resourceCache.removeEntry(5, 0);
		PacketHandler3.definitionCache.clear(5, 13);
		LoginCounter.cache16.expireEntries(5, (byte) 98);
		MapTile.cache.putCached(5, (byte) 126);
		r_Sub2.cache18.expireEntries(5, (byte) -58);
		ResourceCache4Holder.resourceCache4.removeFromCaches(5, 0);
		ByteBuffer.cache20.expireEntries(5, (byte) 26);
		SceneRenderer2.widgetRenderCache.removeCached(0, 5);
		StaticCaches.clear((byte) 107, 5);
		TableCache.clearCaches((byte) -61, 50);
		EntityEffect.flushTables((byte) -116, 50);
		NamedValue.releaseSlot(false, 5);
		RasterSurface2.releaseLock(5, false);
		NamedValue2.cache22.expireEntries(5, (byte) 127);
		ResourceTables.spriteCache.expireEntries(5, (byte) 126);
		Selection.cache24.expireEntries(5, (byte) 119);
		IntArrayPair.cache.expireEntries(5, (byte) 126);
		ActionDispatcher.cache26.expireEntries(5, (byte) 118);
	}

	@Override
	final int getCost(int var1, int var2) {
		// Only a disabled run flag combined with the matching game type costs 1; every other case
		// costs 3.
		if (this.owner.isRunEnabled(0)) {
			return 3;
		} else {
			return (this.owner.getGameType(192) == GameConstants.gameTypeConstant ? 1 : 3);
		}
	}

	@Override
	final void setRunning(boolean var1) {
		// With the matching game type, mode becomes 0 only when running is enabled and otherwise
		// keeps its value; any other type forces 1.
		if (this.owner.getGameType(192) == GameConstants.gameTypeConstant) {
			if (this.owner.isRunEnabled(0)) {
				this.mode = 0;
			}
		} else {
			this.mode = 1;
		}

		// computeMode(124) returns 1 and leaves pending alone, since 124 is not below 55, so mode
		// always leaves here as 0 or 1.
		if (this.mode != 0 && this.mode != 1) {
			this.mode = this.computeMode(124);
		}

		if (!var1) {
			pending = false;
		}
	}

	final int getCurrentMode(byte var1) {
		// Any argument but -80 yields 112 instead of the mode.
		if (var1 != -80) {
			return 112;
		}

		return this.mode;
	}

	@Override
	final void setMode(int var1, int var2) {
		this.mode = var2;
		// The returned value is discarded; mode is already stored.
		if (var1 != -1) {
			this.getCurrentMode((byte) -103);
		}
	}

	@Override
	final int computeMode(int var1) {
		if (var1 < 55) {
			pending = true;
		}

		return 1;
	}

	final boolean isOnline(boolean var1) {
		// True only when running is disabled, var1 is false and the game type matches.
		if (this.owner.isRunEnabled(0)) {
			return false;
		} else if (var1) {
			return false;
		} else {
			return (this.owner.getGameType(192) == GameConstants.gameTypeConstant);
		}
	}
}
