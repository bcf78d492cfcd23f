/*
 * Sets up static scene state, picks an x position for one of three alignments, reads a 24-byte
 * storage header and clears cached sprites and archives. initScene stores the renderer and map
 * sizes, allocates per-plane and per-tile grids, entity queues and visibility tables, and in
 * threaded mode starts render workers and tile loaders. The number of render columns it picks
 * sizes lineWidths and HeightBase.heightOffsets.
 */
package unnamed;

import java.io.IOException;

final class TextAlignment {
	/** Turns the scene's occlusion culling on (TextureRenderer.renderScene, TileOcclusionReader.isTileHidden). */
	static boolean occlusionEnabled = true;
	/** x of each boundary between the render columns of the threaded renderer (SceneRenderer2). */
	static int[] lineWidths;
	static ConstantValue cacheA = new ConstantValue(43);
	static int layoutHint;
	static GraphicsBase[] sprites;
	static Archive archive;
	static ConstantValue cacheB = new ConstantValue(11);

	public TextAlignment() {
	}

	/**
	 * With no storage the header stays all zeros; a read failure or an all-zero header becomes 24
	 * bytes of -1 before being copied into buffer.
	 */
	static final void readStorageHeader(int mode, ByteBuffer buffer) {
		byte[] header = new byte[24];
		try {
			if (mode != 1)
				occlusionEnabled = true;
			if (DataHolder.storage != null) {
				try {
					DataHolder.storage.seek(0L);
					DataHolder.storage.read(header, 24, false, 0);
					int index;
					for (index = 0; index < 24 && header[index] == 0; index++) {
					}
					// an all-zero header counts as unreadable
					if (index >= 24)
						throw new IOException();
				} catch (Exception e) {
					for (int index = 0; index < 24; index++)
						header[index] = (byte) -1;
				}
			}
			buffer.putBytes(0, header, 1840569632, 24);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, ("uda.A(" + mode + ',' + (buffer != null ? "{...}" : "null") + ')'));
		}
	}

	final int computeAlignedX(int mode, int boundary, int width) {
		// The boundary is raised to at least pendingCount3; with boundary 100, pendingCount3 50
		// and width 40, the right alignment gives 60, the centered one 30, and
		// StringList.alignment or any other instance 0.
		int clamped = boundary < AlignmentBounds.pendingCount3 ? AlignmentBounds.pendingCount3 : boundary;
		if (this == StringList.alignment)
			return 0;
		if (mode != 24)
			layoutHint = 76;
		if (ActionState.alignment == this)
			return clamped + -width;
		if (FileStore.alignment == this)
			return (-width + clamped) / 2;
		return 0;
	}

	public final String toString() {
		throw new IllegalStateException();
	}

	static final void initScene(RenderContext3 renderer, int decodeState, int scratchB, int planeCount, int mapWidth, int mapHeight, int distance, boolean allocateTiles, boolean allocateEffects) {
		SceneGraphics.renderer = renderer;
		DecodeSettings.decodeState = decodeState;
		// Threaded mode needs decodeState above 1 and a multithreaded renderer, and selects the
		// worker branch below.
		PackedColour.profiling = DecodeSettings.decodeState > 1 && SceneGraphics.renderer.isMultithreaded();
		GlFramebuffer.scratchB = scratchB;
		// scratchB is an exponent: 7 gives tileSize 128 and cacheVersion 64.
		TileMetrics.tileSize = 1 << GlFramebuffer.scratchB;
		CacheInfo.cacheVersion = TileMetrics.tileSize >> 1;
		Math.sqrt(CacheInfo.cacheVersion * CacheInfo.cacheVersion
				+ CacheInfo.cacheVersion * CacheInfo.cacheVersion);
		ConnectionException.pendingCount = planeCount;
		SceneWidth.width = mapWidth;
		SceneHeight.height = mapHeight;
		RenderDistance.distance = distance;
		ActiveScene.resourceQueue = new ResourceQueue(true);
		HeightBase.setup(null, (byte) 43);
		IndexBuffer.iconTiles = new MinimapIcon[planeCount][SceneWidth.width][SceneHeight.height];
		RandomUtils.heightMaps = new Landscape[planeCount];
		// The optional tile grids cover one plane and are set to null when not requested, so
		// nothing from an earlier scene survives.
		if (allocateTiles) {
			ColorTable.pixelColors = new int[SceneWidth.width][SceneHeight.height];
			SceneLocation.flagGrid = new byte[SceneWidth.width][SceneHeight.height];
			SoundEffect.shortGrid = new short[SceneWidth.width][SceneHeight.height];
			TileLayers.layerTiles = new MinimapIcon[1][SceneWidth.width][SceneHeight.height];
			AltTileGrid.altLandscapes = new Landscape[1];
		} else {
			ColorTable.pixelColors = (int[][]) null;
			SceneLocation.flagGrid = (byte[][]) null;
			SoundEffect.shortGrid = (short[][]) null;
			TileLayers.layerTiles = (MinimapIcon[][][]) null;
			AltTileGrid.altLandscapes = null;
		}
		if (allocateEffects) {
			// The effect tables hold 65535 slots; shaderFlagsC is zeroed either way.
			SortUtil.longGrid = new long[planeCount][mapWidth][mapHeight];
			ClockSource.lightEffects = new LightEffect[65535];
			PlayerMovementBase.effectFlags = new boolean[65535];
			GlShaderProgram.shaderFlagsC = 0;
		} else {
			SortUtil.longGrid = (long[][][]) null;
			ClockSource.lightEffects = null;
			PlayerMovementBase.effectFlags = null;
			GlShaderProgram.shaderFlagsC = 0;
		}
		ResourceCache5.setActiveLandscape(false);
		ModelCache2.sceneEntities = new SceneEntity3[2];
		ItemDefinition.sceneEntities = new SceneEntity3[2];
		TextureLoader2.sceneEntities = new SceneEntity3[2];
		EarlyDrawQueue.entities = new SceneEntity3[10000];
		SleepingInputStream.lastReadTime = 0;
		IntValueDecoder.lateEntities = new SceneEntity3[5000];
		AppletLauncher2.frameCount = 0;
		EnvironmentTables.extraEntities = new SceneEntity3[5000];
		ModelCache.delayTimer = 0;
		// Visibility spans the tiles within distance of the center: distance 25 gives 51 by 51,
		// and the outer table 52 by 52.
		MapDataLoader.visibilityMap = new boolean[distance + distance + 1][distance + distance + 1];
		NullOutputStream.visibleTiles = new boolean[distance + distance + 2][distance + distance + 2];
		PingWorker.rowValues = new int[distance + distance + 2];
		ToggleSetting2.cacheA = ToggleSetting2.cacheB;
		if (PackedColour.profiling) {
			SampleWriter.visibleCells = new boolean[planeCount][distance + distance + 1][distance + distance + 1];
			SceneResetter.blockedTiles = new boolean[planeCount][][];
			// An earlier worker set goes through PacketDecoder2.clearArray before being replaced;
			// the renderer's detail is the worker count plus one.
			if (Sequencer.workers != null)
				PacketDecoder2.clearArray();
			Sequencer.workers = new RenderWorker[DecodeSettings.decodeState];
			SceneGraphics.renderer.setDetail(Sequencer.workers.length + 1);
			SceneGraphics.renderer.setQuality(0);
			for (int index = 0; index < Sequencer.workers.length; index++) {
				Sequencer.workers[index] = new RenderWorker(index + 1, SceneGraphics.renderer);
				// Workers are numbered from 1 and run on threads named wr0, wr1 and so on.
				new Thread(Sequencer.workers[index], "wr" + index).start();
			}
			int threadCount;
			// decodeState 2, 3 and higher give 4, 6 and 8 tile loaders and 2, 3 and 4 render
			// columns; loader names come from row decodeState - 2, which needs threadCount
			// entries.
			if (DecodeSettings.decodeState == 2) {
				threadCount = 4;
				WidgetModelCache.nextId = 2;
			} else if (DecodeSettings.decodeState == 3) {
				threadCount = 6;
				WidgetModelCache.nextId = 3;
			} else {
				threadCount = 8;
				WidgetModelCache.nextId = 4;
			}
			Fonts.loaders = new TileLoader[threadCount];
			for (int index = 0; index < threadCount; index++)
				Fonts.loaders[index] = new TileLoader(LoaderConfig.names[DecodeSettings.decodeState - 2][index]);
		} else
			WidgetModelCache.nextId = 1;
		// One fewer boundary than columns: single-threaded mode gets empty arrays, decodeState 3
		// gets two entries.
		lineWidths = new int[WidgetModelCache.nextId - 1];
		HeightBase.heightOffsets = new int[WidgetModelCache.nextId - 1];
	}

	public static void clearSceneCaches(int unused) {
		sprites = null;
		archive = null;
		cacheA = null;
		cacheB = null;
		lineWidths = null;
	}
}
