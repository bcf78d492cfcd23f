/*
 * Texture built from six source ids, assembled once and then cached. buildTexture checks that the
 * raster source supports all six ids and sizes every face to the widest sample. It then computes
 * each face's data into TableCache.tableData and has the render context create the result. Static
 * helpers write flagged values to a cache file and read the local player's name.
 */
package unnamed;

final class TextureSet2 extends BaseTexture {
	@Override
	final TextureResult buildTexture(byte dummy) {
		if (cachedResult == null) {
			// The ids go into scratch slots in the order C, A, F, B, D, E, and both loops read
			// them from there.
			FriendListUpdater.scratchIndices[1] = sourceA;
			FriendListUpdater.scratchIndices[4] = sourceD;
			FriendListUpdater.scratchIndices[5] = sourceE;
			FriendListUpdater.scratchIndices[3] = sourceB;
			FriendListUpdater.scratchIndices[2] = sourceF;
			RasterSource rasterSource = renderer.owner;
			FriendListUpdater.scratchIndices[0] = sourceC;
			int highestLimit = 0;
			int maxSampleWidth = 0;
			for (int i = 0; i < 6; i++) {
				// An unsupported source returns null without caching, so the next call tries
				// again.
				if (!rasterSource.isSupported(FriendListUpdater.scratchIndices[i], dummy ^ 125)) {
					return null;
				}
				MaterialSettings settings = rasterSource.getSlot(FriendListUpdater.scratchIndices[i], 26769);
				// The width is 64 for fixed-size materials and 128 otherwise, so a single 128
				// source makes every face 128.
				int width = settings.fixedSize ? 64 : 128;
				if (width > maxSampleWidth) {
					maxSampleWidth = width;
				}
				// Any source with a positive glowLevel sets the flag that is passed as the
				// result's first argument.
				if (settings.glowLevel > 0) {
					highestLimit = 1;
				}
			}
			for (int i = 0; i < 6; i++) {
				TableCache.tableData[i] = rasterSource.computeOffsets(1.0F, maxSampleWidth, FriendListUpdater.scratchIndices[i], false, maxSampleWidth, ActorVisual.xorInts(dummy, 1756));
			}
			cachedResult = renderer.createTextureResult(highestLimit != 0, (byte) -98, TableCache.tableData, maxSampleWidth);
		}
		if (dummy != 95) {
			valueReaders = null;
		}
		return cachedResult;
	}

	/**
	 * Returns true for any value other than -1. For -1 it returns true only when bit 0 or bit 5 of
	 * spamMinStdMsgLen is set; for example, 32 gives true and 2 gives false.
	 */
	static final boolean hasFlags(int value, int useCount, int spamMinStdMsgLen) {
		if (value != -1) {
			return true;
		}
		if ((spamMinStdMsgLen & 33) == 0) {
			return false;
		}
		return true;
	}

	private TextureResult cachedResult;
	private int sourceA;
	private int sourceB;
	private int sourceC;
	private int sourceD;
	private int sourceE;
	private int sourceF;
	private GlRenderContext renderer;
	static ValueReader[] valueReaders = new ValueReader[128];

	TextureSet2(GlRenderContext renderer, int sourceC, int sourceA, int sourceF, int sourceB, int sourceD, int sourceE) {
		try {
			this.sourceA = sourceA;
			this.sourceB = sourceB;
			this.sourceC = sourceC;
			this.renderer = renderer;
			this.sourceE = sourceE;
			this.sourceF = sourceF;
			this.sourceD = sourceD;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, ("jl.<init>(" + (renderer != null ? "{...}" : "null") + ',' + sourceC + ',' + sourceA + ',' + sourceF + ',' + sourceB + ',' + sourceD + ',' + sourceE + ')'));
		}
	}

	/**
	 * Writes a byte 1, a short count, then a short index and an int value for each set flag. The
	 * buffer holds 6 bytes per counted entry plus 3. Failures to open or write are swallowed.
	 */
	static final void sendFlagUpdate(int code) {
		CacheFile file = null;
		try {
			file = ConnectionFactory.openFile("2", 0);
			ByteBuffer payload = new ByteBuffer(MinimapIcon.debugValue * 6 + 3);
			payload.addByte(1, -5608);
			payload.addShort(MinimapIcon.debugValue);
			for (int i = 0; RouteFinder.scratchBuffer.length > i; i++) {
				if (ImageCache.loadedFlags[i]) {
					payload.addShort(i);
					payload.addInt(RouteFinder.scratchBuffer[i]);
				}
			}
			file.writeBytes(0, (byte) 85, payload.payload, payload.position);
		} catch (Exception ignored) {
		}
		// Closing sits in its own try, so it still runs after the write throws.
		try {
			if (file != null) {
				file.close2(127);
			}
		} catch (Exception e) {
		}
		// The timestamp and flagged reset happen even when the write failed.
		ProgramShaderState.lastFriendSync = ClientState3.getAdjustedTime(8);
		StaticCache.flagged = false;
	}

	static final String getPlayerName(int i) {
		if (i != 5) {
			hasFlags(58, -77, -4);
		}
		if (Buffer2.unavailable || InterfaceState.localPlayer == null) {
			return "";
		}
		return InterfaceState.localPlayer.displayName;
	}

	public static void clearCache(int dummy) {
		valueReaders = null;
		if (dummy != 15504) {
			sendFlagUpdate(-106);
		}
	}
}
