/*
 * Draws byte sprites into a byte buffer that has a one-pixel border and marks which 128-pixel
 * terrain tiles they touch, then lets drawTerrainMasked redraw the terrain through OpenGL with a
 * per-cell mask. The constructor sizes the buffer and the tile grid from the landscape and device.
 * createTiles must run before drawing, because drawTerrainMasked indexes the tile array.
 * drawSpriteClipped and drawSpriteAlpha write into alphaBuffer and feed markTilesDirty, and
 * isSpriteVisible reads the same buffer. Static helpers sit alongside: a graphics-level benchmark,
 * a phased loading step driven by PhaseHolder.currentPhase, a perspective projection into
 * RenderRecord.pointBuffer, and a char-to-byte encoder.
 */
package unnamed;

import jagex3.jagmisc.jagmisc;

import jaggl.OpenGL;

final class TerrainRenderer {

	
	/**
	 * Shifts the position by the sprite's width and height fields plus one, for the buffer border,
	 * then clips the sprite so it only covers columns 1..stride-2 and rows 1..maxX-2. It copies
	 * the rows through ClanSettings2.addByteBlock and marks the covered tiles dirty.
	 */
	final void drawSpriteClipped(int x, int y, RasterBase sprite, byte unused) {
		try {
			ByteRaster s = (ByteRaster) sprite;
			x += s.width + 1;
			y += s.height - -1;
			// Row-major index into alphaBuffer, where each row is stride bytes long.
			int dest = x + y * stride;
			int alphaOffset = 0;
			int h = s.offsetY;
			int w = s.pitch;
			// After each row the destination must skip stride - w bytes to reach the next row;
			// each horizontal clip below keeps destSkip equal to stride minus the current w.
			int destSkip = -w + stride;
			int srcSkip = 0;
			// Top clip runs before the width is cut, so the source skip w * offset uses the full
			// source pitch. Example: y = -2 gives offset 3, so three whole source rows are skipped
			// and drawing starts at row 1.
			if (y <= 0) {
				int offset = -y + 1;
				alphaOffset += w * offset;
				y = 1;
				h -= offset;
				dest += stride * offset;
			}
			// Bottom clip trims h so the last row drawn is maxX - 2. Example: maxX 10, y 7, h 4:
			// end = 7 + 4 + 1 - 10 = 2, so h becomes 2 and rows 7..8 are drawn.
			if (maxX <= y - -h) {
				int end = y + (h - -1 - maxX);
				h -= end;
			}
			// The left clip advances the source start, the destination start and both per-row
			// skips by the same count of columns.
			if (x <= 0) {
				int offset = 1 + -x;
				x = 1;
				w -= offset;
				destSkip += offset;
				alphaOffset += offset;
				srcSkip += offset;
				dest += offset;
			}
			// Right clip keeps the last column at stride - 2. Example: stride 10, x 8, w 4: end =
			// -10 + 8 + 5 = 3, so w becomes 1 and only column 8 is written. srcSkip grows so the
			// source still steps a full pitch per row.
			if (stride <= x - -w) {
				int end = -stride + x + (w - -1);
				destSkip += end;
				w -= end;
				srcSkip += end;
			}
			// A sprite clipped entirely away leaves w or h at zero or below, and then nothing is
			// written or marked.
			if (w > 0 && h > 0) {
				ClanSettings2.addByteBlock(1073741824, alphaOffset, w, s.buffer, h, destSkip, dest, srcSkip, alphaBuffer);
				markTilesDirty(h, x, w, -122, y);
			}
		} catch (RuntimeException exception) {
			// The failure message records x and y after the border offset and any clipping have
			// been applied, not the values passed in.
			throw CacheFile.throwGuardError(exception, "ae.D(" + x + ',' + y + ',' + (sprite != null ? "{...}" : "null") + ',' + unused + ')');
		}
	}

	/**
	 * Converts a pixel rectangle in alphaBuffer to the inclusive range of 128-pixel tiles it
	 * overlaps and sets each tile's dirty flag. It does nothing before createTiles has run.
	 */
	private final void markTilesDirty(int height, int offsetX, int width, int unused, int offsetY) {
		if (tiles != null) {
			// Addition binds before the shift, so this is (offsetX - 1) >> 7; the minus one undoes
			// the buffer border. Example: offsetX 100, width 50 gives start 99 >> 7 = 0 and end
			// 148 >> 7 = 1, which is two tile columns.
			int startTileX = -1 + offsetX >> 7;
			int endTileX = -1 + offsetX + width - 1 >> 7;
			int startTileY = -1 + offsetY >> 7;
			int endTileY = -1 + offsetY + height - 1 >> 7;
			for (int tx = startTileX; endTileX >= tx; ++tx) {
				for (int ty = startTileY; endTileY >= ty; ++ty) {
					tiles[tx][ty].dirty = true;
				}
			}
		}
	}

	/**
	 * Applies the same border offset and clipping as drawSpriteClipped, then asks
	 * LoginState.isRegionClear about the covered region of alphaBuffer. It returns false when
	 * clipping leaves no area.
	 */
	final boolean isSpriteVisible(byte unused, int x, int y, RasterBase sprite) {
		try {
			ByteRaster s = (ByteRaster) sprite;
			// Here x picks the row (it is multiplied by stride) and takes the sprite's height
			// field, while y picks the column and takes the width field.
			x += 1 + s.height;
			y += 1 + s.width;
			int dest = x * stride + y;
			int h = s.offsetY;
			int w = s.pitch;
			if (unused <= 114) {
				return true;
			}
			if (x <= 0) {
				int offset = -x + 1;
				h -= offset;
				x = 1;
				dest += stride * offset;
			}
			// destSkip is computed after the top clip, which only moves rows, and before the
			// column clips that adjust it.
			int destSkip = -w + stride;
			// Same bottom trim as drawSpriteClipped: end = x + h + 1 - maxX, so the last row
			// checked is maxX - 2.
			if (maxX <= h + x) {
				int end = 1 + x - (-h - -maxX);
				h -= end;
			}
			if (y <= 0) {
				int offset = -y + 1;
				w -= offset;
				y = 1;
				dest += offset;
				destSkip += offset;
			}
			if (y - -w >= stride) {
				int end = 1 + w + y + -stride;
				destSkip += end;
				w -= end;
			}
			// Zero or negative area after clipping means no pixel is on the buffer.
			if (w <= 0 || h <= 0)
				return false;
			int dimension = 8;
			// The row skip passed adds dimension - 1 extra rows. Example: stride 10 and w 4 give
			// destSkip 6, so the value passed is 6 + 7 * 10 = 76.
			return LoginState.isRegionClear(destSkip + (dimension - 1) * stride, w, dimension, dest, h, alphaBuffer, -11873);
		} catch (RuntimeException exception) {
			throw CacheFile.throwGuardError(exception, "ae.A(" + unused + ',' + x + ',' + y + ',' + (sprite != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Builds the tilesX by tilesY grid of LoadState tiles that markTilesDirty and
	 * drawTerrainMasked index by [tileX][tileY].
	 */
	final void createTiles(byte unused) {
		tiles = new LoadState[tilesX][tilesY];
		if (unused > -120)
			landscape = null;
		for (int y = 0; tilesY > y; ++y) {
			for (int x = 0; tilesX > x; ++x) {
				// Each tile gets its pixel origin as 1 + index * 128; the +1 matches the one-pixel
				// border of alphaBuffer and the - 1 in markTilesDirty.
				tiles[x][y] = new LoadState(device, this, landscape, x, y, tileShift, 1 + (x * 128), 1 + y * 128);
			}
		}
	}

	/**
	 * Picks a graphics level by benchmarking up to three render modes (2, 3 and 1 passed to
	 * ResourceQueue.benchmarkRender) and comparing the scores. If no mode is allowed or every
	 * benchmark fails, it falls back to SceneObject4.updateDetailLevel(true).
	 */
	static final int detectGraphicsLevel(int unused) {
		int memoryVal = 0;
		int cpuVal = 0;
		int gpuVal = 0;
		// Modes are only candidates when the connection factory has a device and is not disabled.
		// Otherwise all three stay 0 and the fallback is taken.
		if (BitTables.connectionFactory.hasDevice && !BitTables.connectionFactory.disabled) {
			memoryVal = 1;
			// A memory size from 1 to 511 rules out mode 2; a size of 0 does not.
			if (ResourceCache4.memory.size < 512 && ResourceCache4.memory.size != 0) {
				memoryVal = 0;
			}
			// Mode 3 (gpuVal) is only a candidate on an OS name starting with "win"; mode 1
			// (cpuVal) is a candidate on any OS.
			if (TriangleRasterizer.osName.startsWith("win")) {
				cpuVal = 1;
				gpuVal = 1;
			} else {
				cpuVal = 1;
			}
		}
		// These flags can still veto single modes after the platform checks.
		if (ClientFlags.disableA) {
			gpuVal = 0;
		}
		if (ModeFlags.disableB) {
			cpuVal = 0;
		}
		if (TileOverlay.rendererFailed) {
			memoryVal = 0;
		}
		if (memoryVal == 0 && cpuVal == 0 && gpuVal == 0) {
			return SceneObject4.updateDetailLevel(true);
		}
		int memoryResult = -1;
		if (unused != 8211)
			projectPoint(58, -124, -115, false);
		int cpuResult = -1;
		// Each benchmark sits in its own try block, so a thrown exception leaves that result at -1
		// and only removes that mode from the comparison.
		if (memoryVal != 0) {
			try {
				memoryResult = ResourceQueue.benchmarkRender(1000, 2, -18974);
			} catch (Exception exception) {
			}
		}
		int gpuResult = -1;
		// The mode-3 benchmark must run before the mode-1 one, because it can clear cpuVal here
		// and so stop the mode-1 benchmark.
		if (gpuVal != 0) {
			try {
				gpuResult = ResourceQueue.benchmarkRender(1000, 3, unused ^ 0xffff95f1);
				if (ClientHolder.settings.nameInput.getMode((byte) -80) == 3) {
					GeneralUtil info = BaseDefinition.renderer.getInfo();
					// Only the low 48 bits of timestamp are compared.
					long flags = info.timestamp & 281474976710655L;
					int backend = info.flags;
					// device-specific minimum version for the CPU path
					if (backend == 4318) {
						// ~flags <= -64425238955 holds exactly when flags >= 64425238954, so mode
						// 1 stays allowed only at or above that 48-bit value; the other backend's
						// threshold works out to 60129613779.
						cpuVal &= ~flags <= -64425238955L ? 1 : 0;
					} else if (backend == 4098) {
						cpuVal &= ~flags <= -60129613780L ? 1 : 0;
					}
				}
			} catch (Exception exception) {
			}
		}
		if (cpuVal != 0) {
			try {
				cpuResult = ResourceQueue.benchmarkRender(1000, 1, -18974);
			} catch (Exception exception) {
			}
		}
		// ~memoryResult == 0 is memoryResult == -1, so this returns the fallback when none of the
		// three benchmarks produced a score.
		if (~memoryResult == 0 && cpuResult == -1 && gpuResult == -1) {
			return SceneObject4.updateDetailLevel(true);
		}
		// Modes 1 and 3 get a 10% bonus, so mode 2 must win by more than that. A failed -1 scales
		// to -1.1 and truncates back to -1.
		int scaledCpu = (int) ((float) cpuResult * 1.1F);
		int scaledGpu = (int) ((float) gpuResult * 1.1F);
		// ~a < ~b is a > b, so mode 2 wins only when it beats both scaled scores. Example: memory
		// 1000 and cpu 950 give scaledCpu 1045, so mode 2 loses.
		if (memoryResult > scaledGpu && ~memoryResult < ~scaledCpu)
			return SceneResetter.updateLoadState((byte) -21, memoryResult);
		// Ties between the scaled mode-1 and mode-3 scores go to mode 1.
		if (scaledCpu >= scaledGpu) {
			return RenderMath.scaleLevel(1, 3, scaledCpu);
		}
		return RenderMath.scaleLevel(3, 3, scaledGpu);
	}

	/**
	 * Same clipping and border rules as drawSpriteClipped, but the bytes go through
	 * TriangleRasterizer.subtractBlock.
	 */
	final void drawSpriteAlpha(RasterBase sprite, int offsetX, int offsetY, int unused) {
		// Setup and clipping follow drawSpriteClipped step for step; srcOffset plays the role of
		// srcSkip there.
		try {
			ByteRaster s = (ByteRaster) sprite;
			offsetX += 1 + s.width;
			offsetY += s.height + 1;
			int dest = offsetX + offsetY * stride;
			int alphaOffset = 0;
			int h = s.offsetY;
			int w = s.pitch;
			int destSkip = -w + stride;
			int srcOffset = 0;
			if (offsetY <= 0) {
				int dy = -offsetY + 1;
				alphaOffset += w * dy;
				h -= dy;
				offsetY = 1;
				dest += dy * stride;
			}
			if (maxX <= h + offsetY) {
				int end = -maxX + offsetY + (h + 1);
				h -= end;
			}
			if (offsetX <= 0) {
				int offset = -offsetX + 1;
				offsetX = 1;
				w -= offset;
				destSkip += offset;
				alphaOffset += offset;
				srcOffset += offset;
				dest += offset;
			}
			if (stride <= offsetX + w) {
				int end = 1 + offsetX + (w + -stride);
				destSkip += end;
				w -= end;
				srcOffset += end;
			}
			// ~h < -1 is the same test as h > 0.
			if (w > 0 && ~h < -1) {
				TriangleRasterizer.subtractBlock(dest, 4468, w, alphaOffset, h, s.buffer, alphaBuffer, srcOffset, destSkip);
				markTilesDirty(h, offsetX, w, 82, offsetY);
			}
		} catch (RuntimeException exception) {
			throw CacheFile.throwGuardError(exception, "ae.L(" + (sprite != null ? "{...}" : "null") + ',' + offsetX + ',' + offsetY + ',' + unused + ')');
		}
	}

	/**
	 * Render device that supplies the scale shift used for sizing, the GL state calls and the
	 * index buffer used by drawTerrainMasked.
	 */
	private GlRenderContext device;
	/**
	 * stride * maxX bytes, row-major, with a one-pixel border on every side that the sprite
	 * clipping never writes.
	 */
	byte[] alphaBuffer;
	static String stringCache = null;
	private LandscapeSub2 landscape;
	/**
	 * Row length of alphaBuffer in bytes: the scaled landscape width plus 2 for the border.
	 */
	int stride;
	private LoadState[][] tiles;
	/**
	 * Row count of alphaBuffer (scaled landscape height plus 2); the sprite methods use it as the
	 * bottom clipping limit.
	 */
	private int maxX;
	/**
	 * Shift from a tile index to the index of its first landscape cell; a tile covers 1 <<
	 * tileShift cells on each axis.
	 */
	private int tileShift;
	private int tilesX;
	private int tilesY;
	
	/**
	 * Sizes alphaBuffer and the tile grid. createTiles must be called before the instance can mark
	 * tiles dirty or draw terrain.
	 */
	TerrainRenderer(GlRenderContext device, LandscapeSub2 landscape) {
		try {
			this.device = device;
			this.landscape = landscape;
			// The landscape's size in pixels, scaled down by the device's scale shift, plus the
			// two border columns.
			stride = 2 + (this.landscape.tileSize * this.landscape.sizeX >> this.device.scaleShift);
			maxX = 2 + (this.landscape.sizeY * this.landscape.tileSize >> this.device.scaleShift);
			alphaBuffer = new byte[stride * maxX];
			// Simplifies to 7 + scaleShift - shift. When tileSize equals 1 << shift, one cell
			// spans 1 << (shift - scaleShift) pixels, so a tile spans 2^7 = 128 pixels. Example:
			// shift 7, scaleShift 2 gives tileShift 2, 32-pixel cells and four cells per tile.
			tileShift = 7 - (-this.device.scaleShift - -this.landscape.shift);
			// Cells past the last full tile are dropped by the shift.
			tilesX = this.landscape.sizeX >> tileShift;
			tilesY = this.landscape.sizeY >> tileShift;
		} catch (RuntimeException exception) {
			throw CacheFile.throwGuardError(exception, "ae.<init>(" + (device != null ? "{...}" : "null") + ',' + (landscape != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Runs the work for whichever loading phase PhaseHolder.currentPhase names. It returns a
	 * progress value (0..100) from an early return while that phase still waits; otherwise it
	 * falls through to TaskNode.advanceCursor. Later phases read the globals that earlier phases
	 * set, so the phase order carries the dependencies.
	 */
	static final int runLoadingStep(byte seed) {
		// While slot 16 is still 0, an 's' or 'S' (code 83) from any of the first
		// ClickTarget.lastState value readers sets the slot to 1 and raises the pending flag. The
		// loop stops at the first match.
		if (ClientHolder.settings.stateSlot16.getValue((byte) -80) == 0) {
			for (int controllerIndex = 0; ClickTarget.lastState > controllerIndex; ++controllerIndex) {
				if (TextureSet2.valueReaders[controllerIndex].getChar((byte) 94) == 's' || TextureSet2.valueReaders[controllerIndex].getChar((byte) 94) == 83) {
					ClientHolder.settings.applyState(ClientHolder.settings.stateSlot16, 1, 7);
					StartupFlags.pendingFlag = true;
					break;
				}
			}
		}
		if (PhaseIds.phase962 == PhaseHolder.currentPhase) {
			Runtime runtime = Runtime.getRuntime();
			// Heap in use, in KiB.
			int memoryUsed = (int) ((runtime.totalMemory() + -runtime.freeMemory()) / 1024L);
			long currentTimeMillis = ClientState3.getAdjustedTime(seed ^ 0xffffff8e);
			// ~lastCheck == -1 is lastCheck == 0, so the first call stores the starting time.
			if (~ResolveCache.lastCheck == -1L) {
				ResolveCache.lastCheck = currentTimeMillis;
			}
			// Above 16384 KiB in use, and less than 5000 ms after lastCheck, the phase reports 0
			// and waits. ~(now - lastCheck) > -5001 is now - lastCheck < 5000.
			if (memoryUsed > 16384 && ~(-ResolveCache.lastCheck + currentTimeMillis) > -5001L) {
				// System.gc is requested at most once per 1000 ms (now - lastGc > 1000).
				if (~(-CameraUpdater.lastGc + currentTimeMillis) < -1001L) {
					System.gc();
					CameraUpdater.lastGc = currentTimeMillis;
				}
				return 0;
			}
		}
		if (PhaseIds.phase965 == PhaseHolder.currentPhase) {
			// The loader is created once and kept across calls, so later calls only poll isReady.
			if (LoaderHolder.loader == null) {
				LoaderHolder.loader = new ConnectionLoader(ProcessedRequest.connections, ChannelHolder.channel, RsaExponentHolder.JS5_EXPONENT, RsaModulusHolder.JS5_MODULUS);
			}
			if (!LoaderHolder.loader.isReady((byte) 57)) {
				return 0;
			}
			ResourceLoader2.initGraphics(0, null, 0, true);
			WidgetRenderCache.altFormat = !NpcSync.loadCompressedData((byte) 114);
			// not in the code: chosen: the login list's archive-32 value is that of the loading-sprite archive opened here
			ItemValueHelper.archiveMain = MinimapActionBatch.counter = InputReader.loadArchive(seed ^ 0xfffff970, WidgetRenderCache.altFormat ? 34 : 32, 1, false);
			FramebufferInfo.archive33 = InputReader.loadArchive(1782, 33, 1, false);
			RenderTarget.archive13 = InputReader.loadArchive(1782, 13, 1, false);
		}
		if (PhaseIds.phase966 == PhaseHolder.currentPhase) {
			boolean archive33Ready = FramebufferInfo.archive33.isFullyLoaded(122);
			int archive33Progress = InterfaceState.archiveLoaders[33].getLoadProgress((byte) -86);
			int mainProgress = InterfaceState.archiveLoaders[WidgetRenderCache.altFormat ? 34 : 32].getLoadProgress((byte) 44);
			int huffProgress = InterfaceState.archiveLoaders[13].getLoadProgress((byte) -88);
			int archive33Extra = archive33Ready ? 100 : FramebufferInfo.archive33.getPercentLoaded(-89);
			int totalProgress = archive33Progress + mainProgress + huffProgress + archive33Extra;
			// Four parts of 100 each, so 400 means all are done. Otherwise it reports the average,
			// e.g. 100 + 50 + 100 + 90 = 340 gives 85.
			if (totalProgress != 400) {
				return totalProgress / 4;
			}
			TileLimits.value = ItemValueHelper.archiveMain.getValue(seed ^ 0x6c41);
			Offset.planeCount = FramebufferInfo.archive33.getValue(seed ^ 0x6c41);
			ItemLoader.loadItem((byte) 109, ItemValueHelper.archiveMain);
			int lobbyId = ClientHolder.settings.stateSlot11.getValue((byte) -80);
			SpriteHolder.sequences = new SequenceTable(GameTypeInfo.gameType, LoginState.revision, FramebufferInfo.archive33);
			int[] songIds = SpriteHolder.sequences.getShuffledSequence(lobbyId, (byte) -95);
			// An empty list for the stored lobby id falls back to the list for id 0; if that is
			// empty too, no callbacks are created.
			if (songIds.length == 0) {
				songIds = SpriteHolder.sequences.getShuffledSequence(0, (byte) -121);
			}
			ComponentFactory factory = new ComponentFactory(ItemValueHelper.archiveMain, RenderTarget.archive13);
			// Builds one SceneGroup per sequence id, each sharing the same factory.
			if (songIds.length > 0) {
				AnimationRegistry.callbacks = new Updatable[songIds.length];
				for (int i = 0; i < AnimationRegistry.callbacks.length; ++i) {
					AnimationRegistry.callbacks[i] = new SceneGroup(SpriteHolder.sequences.decodeSequence(songIds[i], (byte) 57), factory);
				}
			}
			WorkerHolder.worker = new LoadingScreenWorker();
		}
		if (PhaseHolder.currentPhase == PhaseIds.phase967) {
			ConnectionException.configure(RenderTarget.archive13, NpcActor.getAppearanceKeys((byte) 122), 50, ItemValueHelper.archiveMain);
		}
		if (PhaseHolder.currentPhase == PhaseIds.phase968) {
			int loadedCount = NameInputState.countFlaggedIds((byte) 110, true);
			int totalData = RenderBase2Sub.getDataSize(0);
			// Progress is an integer percentage, e.g. 30 of 120 gives 25; once loadedCount reaches
			// totalData the phase goes on.
			if (totalData > loadedCount) {
				return 100 * loadedCount / totalData;
			}
		}
		// Waits for the first callback to reach 100%, and for the second only when there is more
		// than one and the table reports a default. With no callbacks it builds the models at
		// once.
		if (PhaseIds.phase969 == PhaseHolder.currentPhase) {
			if (AnimationRegistry.callbacks != null && AnimationRegistry.callbacks.length > 0) {
				if (AnimationRegistry.callbacks[0].getLoadPercent(seed ^ 0x77) < 100) {
					return 0;
				}
				if (AnimationRegistry.callbacks.length > 1 && SpriteHolder.sequences.hasDefault((byte) -52) && AnimationRegistry.callbacks[1].getLoadPercent(seed + 107) < 100) {
					return 0;
				}
			}
			SceneUtils.buildKitModels((byte) -120, BaseDefinition.renderer);
			SceneModels.prepare(14295, BaseDefinition.renderer);
		}
		if (PhaseIds.phase970 == PhaseHolder.currentPhase) {
			for (int i = 0; i < 4; ++i) {
				TimerHelper.timers[i] = PacketData.createGrid(AsyncArchiveLoader.baseMode, MapHeight.height, (byte) -41);
			}
		}
		if (PhaseHolder.currentPhase == PhaseIds.phase971) {
			ArchiveSlots.archive8 = InputReader.loadArchive(1782, 8, 1, false);
			Codecs.archive0 = InputReader.loadArchive(1782, 0, 1, false);
			ItemValueHelper.archive1 = InputReader.loadArchive(1782, 1, 1, false);
			ConfigArchiveHolder.archive2 = InputReader.loadArchive(seed ^ 0xfffff970, 2, 1, false);
			ConnectionException.archive3 = InputReader.loadArchive(1782, 3, 1, false);
			// not in the code: chosen: which unread archives hold the sound effects, map, music, jingles, scripts, vorbis
			// samples, instruments, model box settings, cutscenes and videos
			Archive4Holder.archive4 = ConnectionState.archive = InputReader.loadArchive(1782, 4, 1, false);
			Archive5Holder.archive5 = ModelAnimation.archive = InputReader.loadArchive(1782, 5, 1, true);
			Archive6Holder.archive6 = ListStore.archive = InputReader.loadArchive(seed ^ 0xfffff970, 6, 1, true);
			Archive7Holder.archive7 = InputReader.loadArchive(seed ^ 0xfffff970, 7, 1, false);
			Archive9Holder.archive9 = InputReader.loadArchive(1782, 9, 1, false);
			Archive10Holder.archive10 = InputReader.loadArchive(seed ^ 0xfffff970, 10, 1, false);
			ConfigArchiveHolder.archive11 = RequestTypes.loginRequest = InputReader.loadArchive(1782, 11, 1, false);
			Archive12Holder.archive12 = PoolNode.archive = InputReader.loadArchive(seed ^ 0xfffff970, 12, 1, false);
			Archive14Holder.archive14 = StateHolder.archive = InputReader.loadArchive(1782, 14, 1, false);
			Archive15Holder.archive15 = RenderState2.archive = InputReader.loadArchive(seed ^ 0xfffff970, 15, 1, false);
			Archive16Holder.archive16 = InputReader.loadArchive(seed + 1904, 16, 1, false);
			Archive17Holder.archive17 = InputReader.loadArchive(1782, 17, 1, false);
			Archive18Holder.archive18 = InputReader.loadArchive(1782, 18, 1, false);
			Archive19Holder.archive19 = InputReader.loadArchive(1782, 19, 1, false);
			Archive20Holder.archive20 = InputReader.loadArchive(1782, 20, 1, false);
			Archive21Holder.archive21 = InputReader.loadArchive(seed ^ 0xfffff970, 21, 1, false);
			Archive22Holder.archive22 = InputReader.loadArchive(1782, 22, 1, false);
			ClanSettings2.archive = InputReader.loadArchive(1782, 23, 1, true);
			ClientFlags.archive24 = InputReader.loadArchive(1782, 24, 1, false);
			Archive25Holder.archive25 = InputReader.loadArchive(1782, 25, 1, false);
			// not in the code: chosen: the texture slot waits for the materials, which phase 976 reads without waiting
			Archive26Holder.archive26 = BaseTexture.source = InputReader.loadArchive(1782, 26, 1, true);
			Archive27Holder.archive27 = InputReader.loadArchive(seed ^ 0xfffff970, 27, 1, false);
			// not in the code: chosen: the library slots that wait for a whole archive wait for the defaults, which phase 975 reads,
			// and for the definition archives, whose caches keep a blank definition for a file that is not in when first asked
			Archive28Holder.archive28 = StateHolderSub1.source = ObjectPoolHelper.source = LoginSession.archiveA
					= AppletLauncher2.archive = RankSetting.archive = TextureLoader5.source
					= RegionSetup.archive = InputReader.loadArchive(1782, 28, 1, true);
			Texture3D.sharedArchive = ConfigArchiveHolder.archive2;
			EventDecoder.archive = Archive16Holder.archive16;
			StateHolderSub2.source = Archive18Holder.archive18;
			StateHolderSub3.source = Archive19Holder.archive19;
			SceneLoadRequest.archive = Archive20Holder.archive20;
			ScaleConfigE.source = Archive21Holder.archive21;
			ArchiveSourceI.source = Archive22Holder.archive22;
			Archive29Holder.archive29 = InputReader.loadArchive(seed ^ 0xfffff970, 29, 1, false);
			Archive35Holder.archive35 = CutsceneLoader.loader = InputReader.loadArchive(1782, 35, 1, true);
			ArchiveSlots.archive30 = InputReader.loadArchive(seed + 1904, 30, 1, true);
			Archive31Holder.archive31 = EntityEffect.archive = InputReader.loadArchive(1782, 31, 1, true);
			Archive36Holder.archive36 = OpcodeTable.archive = InputReader.loadArchive(1782, 36, 2, true);
		}
		// Sums each open archive's progress scaled by its weight; a null loader slot counts 0.
		if (PhaseIds.phase972 == PhaseHolder.currentPhase) {
			int totalWeightedProgress = 0;
			for (int archiveIndex = 0; archiveIndex < 37; ++archiveIndex) {
				if (InterfaceState.archiveLoaders[archiveIndex] != null) {
					totalWeightedProgress += InterfaceState.archiveLoaders[archiveIndex].getLoadProgress((byte) 27) * ProcessedRequest.archiveWeights[archiveIndex] / 100;
				}
			}
			if (totalWeightedProgress != 100) {
				// The first unfinished reading becomes the baseline, so progress is shown relative
				// to where this phase began. Example: baseline 40 and total 70 give 100 * 30 / 60
				// = 50.
				if (LoadingBaseline.startValue < 0) {
					LoadingBaseline.startValue = totalWeightedProgress;
				}
				return 100 * (-LoadingBaseline.startValue + totalWeightedProgress) / (-LoadingBaseline.startValue + 100);
			}
			ItemLoader.loadItem((byte) -90, ArchiveSlots.archive8);
			ConnectionException.configure(RenderTarget.archive13, NpcActor.getAppearanceKeys((byte) -104), 50, ArchiveSlots.archive8);
		}
		if (PhaseHolder.currentPhase == PhaseIds.phase973) {
			byte[] settingsData = Archive28Holder.archive28.readBlock(4, -2);
			// A block that is not yet available keeps the phase waiting and reports 0.
			if (settingsData == null) {
				return 0;
			}
			ModelCache.loadSettings(-62, settingsData);
			SoundEffect.initAudio((byte) 119);
		}
		if (PhaseIds.phase974 == PhaseHolder.currentPhase) {
			RotatedSprite.initNativePath(false, ArchiveSlots.archive30, BitTables.connectionFactory);
		}
		if (PhaseIds.phase975 == PhaseHolder.currentPhase) {
			int libProgress = LibraryLoader.loadLibraries((byte) 47);
			if (libProgress < 100) {
				return libProgress;
			}
			EntityEffect.decodeLookupTables(1, Archive28Holder.archive28.readBlock(1, -2));
			SceneHolder.sceneConfig = new SceneConfig(Archive28Holder.archive28);
			VertexGroups.vertexIndices = SceneHolder.sceneConfig.groupIds;
			Utf8Codec.colorTable = SceneHolder.sceneConfig.groupValues;
			IndexHolder.indexData = new IndexLoader(Archive28Holder.archive28);
		}
		// Waits on archive 7 for the group named by dataVersion, unless that is -1, and reports 99
		// meanwhile.
		if (PhaseIds.phase976 == PhaseHolder.currentPhase) {
			if (SceneHolder.sceneConfig.dataVersion != -1 && !Archive7Holder.archive7.isReady(true, 0, SceneHolder.sceneConfig.dataVersion)) {
				return 99;
			}
			PanelRenderer.cachedState = new EntryLoader(Archive26Holder.archive26, Archive9Holder.archive9, ArchiveSlots.archive8);
			RenderState.resourceCache = new ResourceCache7(GameTypeInfo.gameType, LoginState.revision, ConfigArchiveHolder.archive2);
			QuadData.textureTable = new ResourceCache3(GameTypeInfo.gameType, LoginState.revision, ConfigArchiveHolder.archive2, IndexHolder.indexData);
			ResourceCache4Holder.resourceCache4 = new ResourceCache4(GameTypeInfo.gameType, LoginState.revision, ConfigArchiveHolder.archive2, ArchiveSlots.archive8);
			FontHolder.cache = new Fonts(GameTypeInfo.gameType, LoginState.revision, Archive17Holder.archive17);
			SceneLoaders.loader39 = new ResourceLoader(GameTypeInfo.gameType, LoginState.revision, ConfigArchiveHolder.archive2);
			client.renderContext = new TextureDefinitionLoader(GameTypeInfo.gameType, LoginState.revision, ConfigArchiveHolder.archive2);
			SceneListHolder.sceneList = new WidgetRenderCache(GameTypeInfo.gameType, LoginState.revision, ConfigArchiveHolder.archive2, ArchiveSlots.archive8);
			DefinitionCache3Holder.cache = new ArchiveCache(GameTypeInfo.gameType, LoginState.revision, ConfigArchiveHolder.archive2, Archive7Holder.archive7);
			CacheRefs.defCache = new DefinitionCache2(GameTypeInfo.gameType, LoginState.revision, ConfigArchiveHolder.archive2);
			RasterSprite.sharedModelCache = new ModelCache(GameTypeInfo.gameType, LoginState.revision, ConfigArchiveHolder.archive2);
			ResourceCache5Holder.resourceCache5 = new ResourceCache5(GameTypeInfo.gameType, LoginState.revision, true, Archive16Holder.archive16, Archive7Holder.archive7);
			RenderCacheHolder.renderCaches = new MapFunctionLoader(GameTypeInfo.gameType, LoginState.revision, ConfigArchiveHolder.archive2, ArchiveSlots.archive8);
			Archive20Holder.textureLoader = new TextureLoader3(GameTypeInfo.gameType, LoginState.revision, ConfigArchiveHolder.archive2, ArchiveSlots.archive8);
			SceneLocation.definitionLoader = new ObjectDefinitionLoader2(GameTypeInfo.gameType, LoginState.revision, true, Archive18Holder.archive18, Archive7Holder.archive7);
			// Takes RenderState.resourceCache, so it must be built after that cache.
			ItemTable.definitions = new ItemDefLoader(GameTypeInfo.gameType, LoginState.revision, true, RenderState.resourceCache, Archive19Holder.archive19, Archive7Holder.archive7);
			CacheRefs.spriteStore = new SpriteStore(GameTypeInfo.gameType, LoginState.revision, ConfigArchiveHolder.archive2);
			ClockSource.fileCache = new FileCache(GameTypeInfo.gameType, LoginState.revision, Archive20Holder.archive20, Codecs.archive0, ItemValueHelper.archive1);
			WidgetModelHolder.widgetModelCache = new WidgetModelCache(GameTypeInfo.gameType, LoginState.revision, ConfigArchiveHolder.archive2);
			MapTile.cache = new ModelCache3(GameTypeInfo.gameType, LoginState.revision, ConfigArchiveHolder.archive2);
			SpotAnimLoader.definitions = new ActionCounterA(GameTypeInfo.gameType, LoginState.revision, Archive21Holder.archive21, Archive7Holder.archive7);
			RenderContextHolder.renderContext2 = new RenderContext2(GameTypeInfo.gameType, LoginState.revision, ConfigArchiveHolder.archive2);
			BaseDefinition.widgetDefs = new ConfigLoader(GameTypeInfo.gameType, LoginState.revision, ConfigArchiveHolder.archive2);
			TintedTexture.defLoader = new DefinitionLoader(GameTypeInfo.gameType, LoginState.revision, ConfigArchiveHolder.archive2);
			NativeHandle.recordCache = new RecordCache(GameTypeInfo.gameType, LoginState.revision, Archive22Holder.archive22);
			RegionDataReset.textureCache = new TextureCache(GameTypeInfo.gameType, LoginState.revision, ConfigArchiveHolder.archive2);
			ModelBuilder2.sharedCache = new ResourceCache6(GameTypeInfo.gameType, LoginState.revision, ConfigArchiveHolder.archive2);
			NamedValue.resourceCache2 = new ResourceCache2(GameTypeInfo.gameType, LoginState.revision, ConfigArchiveHolder.archive2);
			NpcActor.initInterfaceArchives(ConnectionException.archive3, (byte) -71, Archive7Holder.archive7, RenderTarget.archive13, ArchiveSlots.archive8);
			ArchivePrep.prepare(Archive29Holder.archive29, false);
			PathVisited.resourceCache = new ResourceCache8(LoginState.revision, ClientFlags.archive24, Archive25Holder.archive25);
			ProgramExit.definitionCache = new DefinitionCache(LoginState.revision, ClientFlags.archive24, Archive25Holder.archive25, new ShaderParams());
			SceneObject4.collectVisibleIndices(115);
			ResourceCache5Holder.resourceCache5.setLowMemory(ClientHolder.settings.stateSlot4.getValue((byte) -80) == 0, -1);
			SequenceTable.varStore = new VarStore();
			MapHeight.setup(4);
			TerrainEntity.setSharedRef(ClockSource.fileCache, 1);
			ClockSource.initScene(Archive27Holder.archive27, 123);
			MapTile.setCallbacks(Archive7Holder.archive7, -20307, PanelRenderer.cachedState);
			ClanSettings.setDefaultCache(44, new HuffmanCodec(Archive10Holder.archive10.getFile("huffman", "", (byte) -126)));
			// A failure in jagmisc.init or the PingWorker constructor is swallowed, so loading
			// goes on without the PingWorker.
			try {
				jagmisc.init();
				ScriptArgs.worker = new PingWorker();
			} catch (Throwable exception) {
			}
			GlobalState.renderBackend = Texture1D.createRenderBackend((byte) -118);
			ResourceCache4.memory = new WindowUpdater(true, BitTables.connectionFactory);
		}
		if (seed != -122)
			return -51;
		// The graphics level is benchmarked only while the mode is a computed default (dirty), not
		// one read from saved settings.
		if (PhaseHolder.currentPhase == PhaseIds.phase977 && ClientHolder.settings.nameInput.dirty) {
			detectGraphicsLevel(8211);
		}
		// Same percentage as the earlier data check, but with the default-code counts added on
		// both sides.
		if (PhaseHolder.currentPhase == PhaseIds.phase978) {
			int totalItems = DefaultCodes.getDefaultCode(-128, ArchiveSlots.archive8) + NameInputState.countFlaggedIds((byte) 110, true);
			int totalAssets = DefaultCodeSource.getDefaultCode((byte) -86) + RenderBase2Sub.getDataSize(0);
			if (totalAssets > totalItems) {
				return 100 * totalItems / totalAssets;
			}
		}
		if (PhaseHolder.currentPhase == PhaseIds.phase979) {
			SceneRenderer.init(ClanSettings2.archive, SceneLoaders.loader39, client.renderContext, ResourceCache5Holder.resourceCache5, RenderCacheHolder.renderCaches, Archive20Holder.textureLoader, SequenceTable.varStore);
		}
		if (PhaseIds.phase980 == PhaseHolder.currentPhase) {
			ImageCache.loadedFlags = new boolean[TintedTexture.defLoader.groupId];
			CameraController.nameCache = new String[BaseDefinition.widgetDefs.size];
			RouteFinder.scratchBuffer = new int[TintedTexture.defLoader.groupId];
			// Flags each definition whose flag is 0 and sets every scratch entry to -1; both
			// arrays are sized by the same groupId.
			for (int i = 0; TintedTexture.defLoader.groupId > i; ++i) {
				if (TintedTexture.defLoader.loadDefinition(seed ^ 0x13, i).flag == 0) {
					ImageCache.loadedFlags[i] = true;
					++MinimapIcon.debugValue;
				}
				RouteFinder.scratchBuffer[i] = -1;
			}
			AudioSink.reset((byte) -118);
			Archive5Holder.archive5.setOptions(-2, false, true);
			Archive6Holder.archive6.setOptions(seed + 120, true, true);
			ArchiveSlots.archive8.setOptions(-2, true, true);
			RenderTarget.archive13.setOptions(-2, true, true);
			Archive10Holder.archive10.setOptions(seed + 120, true, true);
			ConfigArchiveHolder.archive2.mode = 2;
			InterfaceCache.ready = true;
			Archive17Holder.archive17.mode = 2;
			Archive16Holder.archive16.mode = 2;
			Archive18Holder.archive18.mode = 2;
			Archive19Holder.archive19.mode = 2;
			Archive20Holder.archive20.mode = 2;
			Archive21Holder.archive21.mode = 2;
		}
		if (PhaseIds.phase981 == PhaseHolder.currentPhase) {
			if (!GroupLoader.ensureGroup(SceneHolder.sceneConfig.baseHeight, 1596955792)) {
				return 0;
			}
			int allReady = 1;
			// All type-5 components of the base interface need their sprite ready; ~defaultSprite
			// != 0 skips those whose sprite is -1. Any missing sprite keeps the phase at 0.
			for (int j = 0; j < PlayerSettings.childInterfaces[SceneHolder.sceneConfig.baseHeight].length; ++j) {
				InterfaceComponent widget = PlayerSettings.childInterfaces[SceneHolder.sceneConfig.baseHeight][j];
				if (widget.type == 5 && ~widget.defaultSprite != 0 && !ArchiveSlots.archive8.isReady(true, 0, widget.defaultSprite)) {
					allReady = 0;
				}
			}
			if (allReady == 0) {
				return 0;
			}
		}
		if (PhaseIds.phase982 == PhaseHolder.currentPhase) {
			// The login interface, loaded by the phase before, gets its edits once before it is laid out.
			InterfaceComponent.fixLoginScreen();
			WidgetLayout.reloadScene((byte) -120, true);
		}
		if (PhaseHolder.currentPhase == PhaseIds.phase983) {
			WorkerHolder.worker.stop(0);
			// Waits for the loader thread to finish after the worker is told to stop; an interrupt
			// reports 0 without clearing the loading references, so the phase runs again.
			try {
				LoaderThread.thread.join();
			} catch (InterruptedException exception) {
				return 0;
			}
			// The loading-screen archives, sequences and callbacks are dropped only after the
			// thread has been joined.
			ItemValueHelper.archiveMain = null;
			WorkerHolder.worker = null;
			FramebufferInfo.archive33 = null;
			SpriteHolder.sequences = null;
			LoaderThread.thread = null;
			AnimationRegistry.callbacks = null;
			AlignmentMode.flushCache((byte) 100);
			// pendingLogin records whether slot 16 was 1 before the slot is set to 1 below.
			PendingLoginFlag.pendingLogin = ClientHolder.settings.stateSlot16.getValue((byte) -80) == 1;
			ClientHolder.settings.applyState(ClientHolder.settings.stateSlot16, 1, 7);
			if (PendingLoginFlag.pendingLogin) {
				ClientHolder.settings.applyState(ClientHolder.settings.nameInputB, 0, 7);
			} else if (ClientHolder.settings.nameInputB.isEnabled((byte) -80)) {
				// A memory size from 1 to 511 turns the mode off, the same rule
				// detectGraphicsLevel uses for mode 2.
				if (ResourceCache4.memory.size < 512 && ResourceCache4.memory.size != 0) {
					ClientHolder.settings.applyState(ClientHolder.settings.nameInputB, 0, 7);
				}
			}
			AnimatedLocation.sendPendingPacket((byte) 83);
			if (!PendingLoginFlag.pendingLogin) {
				PlayerEntity.setState(false, ClientHolder.settings.nameInputB.getMode((byte) -80), (byte) -29);
			} else {
				PlayerEntity.setState(false, 0, (byte) -29);
			}
			MapRegionLoader.resetNetwork(true, -1, false, -1, ClientHolder.settings.overlayRegionsA.getMode((byte) -80));
			SceneUtils.buildKitModels((byte) -121, BaseDefinition.renderer);
			SceneModels.prepare(seed + 14417, BaseDefinition.renderer);
			SpriteTransform.loadSprites(ArchiveSlots.archive8, 71, BaseDefinition.renderer);
			SliderLayout.loadSpriteWidths(TextAlignment.sprites, -2);
		}
		return TaskNode.advanceCursor(seed ^ 0xffffff87);
	}
	/**
	 * Returns true only when the first argument is -31188 and mask has at least one of the bits in
	 * 55 (binary 110111). Example: mask 8 gives false, mask 9 gives true.
	 */
	static final boolean checkFlags(int unused, int flagValue, int mask) {
		if (unused == -31188) {
			if ((mask & 55) == 0)
				return false;
			return true;
		}
		return false;
	}

	static IncomingPacketHandler incomingPacketCache = new IncomingPacketHandler(86, 1);

	/**
	 * Fills RenderRecord.pointBuffer through drawBlended, then applies a perspective divide by the
	 * resulting depth. Points with depth below 50 are rejected with false, and their buffer values
	 * are left unscaled.
	 */
	static final boolean projectPoint(int worldX, int worldY, int worldZ, boolean applyOffsets) {
		NativeHandle.renderTarget.drawBlended(worldX, worldY, worldZ, RenderRecord.pointBuffer);
		int projectedZ = RenderRecord.pointBuffer[2];
		if (projectedZ < 50) {
			return false;
		}
		// Each screen coordinate is a factor times the coordinate divided by depth, plus an offset
		// held in another class's static.
		RenderRecord.pointBuffer[1] = Viewport.scratchCount - -(BoolUtil.sharedCounter * RenderRecord.pointBuffer[1] / projectedZ);
		RenderRecord.pointBuffer[0] = NullOutputStream.pendingCount * RenderRecord.pointBuffer[0] / projectedZ + WeightUpdate.lastValue;
		if (!applyOffsets) {
			incomingPacketCache = null;
		}
		RenderRecord.pointBuffer[2] = projectedZ;
		return true;
	}

	/**
	 * Encodes a char as one byte: 1..127 and 160..255 pass through unchanged, a fixed set of
	 * higher code points map to bytes 0x80..0x9F, and anything else, including 0, becomes 63
	 * ('?'). Example: 8364 gives -128, the byte 0x80.
	 */
	static final byte toCp1252Byte(byte unused, char unicodeChar) {
		byte result;
		if ((unicodeChar <= 0 || unicodeChar >= 128) && (unicodeChar < 160 || unicodeChar > 255)) {
			if (unicodeChar == 8364) {
				result = -128;
			} else if (unicodeChar == 8218) {
				result = -126;
			} else if (unicodeChar == 402) {
				result = -125;
			} else if (unicodeChar == 8222) {
				result = -124;
			} else if (unicodeChar == 8230) {
				result = -123;
			} else if (unicodeChar == 8224) {
				result = -122;
			} else if (unicodeChar == 8225) {
				result = -121;
			} else if (unicodeChar == 710) {
				result = -120;
			} else if (unicodeChar == 8240) {
				result = -119;
			} else if (unicodeChar == 352) {
				result = -118;
			} else if (unicodeChar == 8249) {
				result = -117;
			} else if (unicodeChar == 338) {
				result = -116;
			} else if (unicodeChar == 381) {
				result = -114;
			} else if (unicodeChar == 8216) {
				result = -111;
			} else if (unicodeChar == 8217) {
				result = -110;
			} else if (unicodeChar == 8220) {
				result = -109;
			} else if (unicodeChar == 8221) {
				result = -108;
			} else if (unicodeChar == 8226) {
				result = -107;
			} else if (unicodeChar == 8211) {
				result = -106;
			} else if (unicodeChar == 8212) {
				result = -105;
			} else if (unicodeChar == 732) {
				result = -104;
			} else if (unicodeChar == 8482) {
				result = -103;
			} else if (unicodeChar == 353) {
				result = -102;
			} else if (unicodeChar == 8250) {
				result = -101;
			} else if (unicodeChar == 339) {
				result = -100;
			} else if (unicodeChar == 382) {
				result = -98;
			} else if (unicodeChar == 376) {
				result = -97;
			} else {
				// 63 is '?', the replacement for any char the table does not cover.
				result = 63;
			}
		} else {
			result = (byte) unicodeChar;
		}
		return result;
	}

	/**
	 * Always clears the packet handler; the string cache is cleared only when the argument is 93
	 * or more.
	 */
	public static void clearPending(byte anchorElement) {
		incomingPacketCache = null;
		if (anchorElement >= 93) {
			stringCache = null;
		}
	}

	static int frameCounter = 0;

	static int cachedState = -1;

	/**
	 * Draws the terrain tiles that contain cells allowed by mask inside a square of half-width
	 * radius around (centerX, centerZ). mask is indexed [x - centerX + radius][z - centerZ +
	 * radius], so it needs at least 2 * radius + 1 entries on each axis. The texture matrix is
	 * reset to identity afterwards.
	 */
	final void drawTerrainMasked(boolean applySeasonalBiomes, int radius, int centerZ, int unused, int centerX, boolean[][] mask) {
		try {
			device.setDepthMask(false, 30217);
			device.setCullFace(false, 268635752);
			device.setAlphaTest(-2, (byte) -38);
			device.setTextureUnit(1, 1);
			device.setBlendMode(1, false);
			// Texture coordinates are scaled so that 128 * device.scale units span 1.0.
			float texScale = 1.0F / (128 * device.scale);
			// When the flag is false, only the index lists of the allowed cells are gathered into
			// a per-tile batch. Otherwise each tile with any allowed cell is drawn in full.
			if (!applySeasonalBiomes) {
				for (int startTileY = 0; tilesY > startTileY; ++startTileY) {
					int startTileZ = startTileY << tileShift;
					int endTileZ = startTileY + 1 << tileShift;
					for (int startTileX = 0; tilesX > startTileX; ++startTileX) {
						int count = 0;
						int startTileXPos = startTileX << tileShift;
						int endTileXPos = startTileX + 1 << tileShift;
						PathResultY vertexBuf = device.byteBuffer;
						// The shared index buffer is rewound for every tile, so each batch holds
						// only that tile's indices.
						vertexBuf.position = 0;
						for (int z = startTileZ; z < endTileZ; ++z) {
							// ~a <= ~b is a >= b, so this is z - centerZ >= -radius.
							if (~(-centerZ + z) <= ~-radius && -centerZ + z <= radius) {
								int idx = z * landscape.sizeX + startTileXPos;
								for (int x = startTileXPos; endTileXPos > x; ++x) {
									// Indices are written as unsigned 16-bit values (& 0xFFFF),
									// which matches the unsigned-short index type
									// (GL_UNSIGNED_SHORT, 5123) used for the draw.
									if (x - centerX >= -radius && ~radius <= ~(-centerX + x) && mask[-centerX + x + radius][radius + z - centerZ]) {
										short[] indices = landscape.tileIndices[idx];
										if (indices != null) {
											if (!device.useVertexBuffers) {
												for (int i = 0; i < indices.length; ++i) {
													vertexBuf.writeShort(indices[i] & 0xFFFF, -99);
													++count;
												}
											} else {
												for (int i = 0; i < indices.length; ++i) {
													++count;
													vertexBuf.addShort(0xFFFF & indices[i]);
												}
											}
										}
									}
									// idx advances for every x, allowed or not, so it stays at z *
									// sizeX + x.
									++idx;
								}
							}
						}
						if (count > 0) {
							// The texture matrix (GL_TEXTURE) is set per tile to scale and then
							// shift by the tile's origin, and then the mode goes back to modelview
							// (GL_MODELVIEW).
							OpenGL.glMatrixMode(5890);
							OpenGL.glLoadIdentity();
							OpenGL.glScalef(texScale, texScale, 1.0F);
							OpenGL.glTranslatef(-startTileX / texScale, -startTileY / texScale, 1.0F);
							OpenGL.glMatrixMode(5888);
							tiles[startTileX][startTileY].drawBatch(-4476, vertexBuf.payload, 5123, count);
						}
					}
				}
			} else {
				for (int startTileY = 0; tilesY > startTileY; ++startTileY) {
					int startTileZ = startTileY << tileShift;
					int endTileZ = startTileY + 1 << tileShift;
					for (int startTileX = 0; tilesX > startTileX; ++startTileX) {
						int startTileXPos = startTileX << tileShift;
						int endTileXPos = startTileX + 1 << tileShift;
						l1: for (int x = startTileXPos; endTileXPos > x; ++x) {
							if (-centerX + x >= -radius && radius >= -centerX + x) {
								for (int z = startTileZ; z < endTileZ; ++z) {
									if (-radius <= -centerZ + z && z - centerZ <= radius && mask[-centerX + x + radius][radius + z - centerZ]) {
										OpenGL.glMatrixMode(5890);
										OpenGL.glLoadIdentity();
										OpenGL.glScalef(texScale, texScale, 1.0F);
										OpenGL.glTranslatef(-startTileX / texScale, -startTileY / texScale, 1.0F);
										OpenGL.glMatrixMode(5888);
										tiles[startTileX][startTileY].drawFull((byte) -60);
										// One allowed cell is enough to draw the whole tile, so
										// the search for this tile stops at the first hit.
										break l1;
									}
								}
							}
						}
					}
				}
			}
			// Leaves the texture matrix as identity so later draws are not affected by the last
			// tile's transform.
			OpenGL.glMatrixMode(5890);
			OpenGL.glLoadIdentity();
			OpenGL.glMatrixMode(5888);
		} catch (RuntimeException exception) {
			throw CacheFile.throwGuardError(exception, "ae.B(" + applySeasonalBiomes + ',' + radius + ',' + centerZ + ',' + unused + ',' + centerX + ',' + (mask != null ? "{...}" : "null") + ')');
		}
	}

}
