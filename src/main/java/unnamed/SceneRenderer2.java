/*
 * Holds one scene entry's placement fields and renders a whole frame through static state.
 * renderScene takes the camera tile from shifted flags and clamps a window of
 * RenderDistance.distance around it to the map. With blending it computes outcodes per tile corner
 * and marks cells visible; without blending it marks every tile visible across the whole map. It
 * then runs the render queue, the light updates, the landscape passes and the profiling passes
 * that share shared state, and finally puts back the visibility maps it replaced.
 */
package unnamed;

final class SceneRenderer2 {
	int originX;
	byte renderMode;
	SceneEntity3 sceneEntity;
	int regionId;
	static IncomingPacketHandler readPlayerOption = new IncomingPacketHandler(109, -1);
	int pivot;
	static WidgetRenderCache widgetRenderCache;
	VorbisDecoder vorbisDecoder;
	ByteRange byteRange;
	int sizeX;
	static PathWalker FORMAT = new PathWalker(1);
	AnimationRef animationRef;
	ClipMap sample;
	int sizeY;
	int heightIndex;

	/**
	 * Any argument other than -24225 returns true; with -24225 only render modes 2 and 3 count.
	 */
	final boolean isRenderable(int i) {
		if (i != -24225)
			return true;
		if (renderMode != 2 && renderMode != 3)
			return false;
		return true;
	}

	static final void renderScene(int i, int shaderFlagsA, int shaderFlagsB, int shaderFlagsC, byte[][][] tileFlags, int[] rowBufferA, int[] rowBufferB,
			int[] rowBufferC, int[] rowBufferD, int[] rowBufferE, int plane, byte mode, int maxZRender, int minZRender, boolean updateFlag,
			boolean maskEnabled, int clipDepth, int depthLimit, boolean lowDetail) {
		// rendering stays true only on the blend path with negative clipDepth; the other paths
		// clear it before the queues run.
		ClickTarget.rendering = true;

		ShortValueTypes.overlayActive = SceneGraphics.renderer.getCount() > 0;

		ColorBlender.blendEnabled = maskEnabled;
		// Flags A and C are shifted right by GlFramebuffer.scratchB to give the camera tile, and
		// the raw values are kept as well.
		GlShaderProgram.shaderFlagsA = shaderFlagsA >> GlFramebuffer.scratchB;
		NpcSync.lastMode = shaderFlagsC >> GlFramebuffer.scratchB;
		TextureSet.sharedCounter = shaderFlagsA;
		CacheFile.resetMarker = shaderFlagsC;
		LoadedRegion.regionBase = shaderFlagsB;
		// When the window's low edge falls below zero, the shortfall is kept as an offset: centre
		// 3 and distance 10 give -7, so offset 7 and edge 0.
		TerrainLightMap.lastResetValue = GlShaderProgram.shaderFlagsA - RenderDistance.distance;
		if (TerrainLightMap.lastResetValue < 0) {
			OffsetX.offset = -TerrainLightMap.lastResetValue;
			TerrainLightMap.lastResetValue = 0;
		} else
			OffsetX.offset = 0;
		ModelIndex.minY = NpcSync.lastMode - RenderDistance.distance;
		if (ModelIndex.minY < 0) {
			PacketHandler2.handlerState = -ModelIndex.minY;
			ModelIndex.minY = 0;
		} else
			PacketHandler2.handlerState = 0;
		ClipEndX.maxX = GlShaderProgram.shaderFlagsA + RenderDistance.distance;
		if (ClipEndX.maxX > AsyncArchiveLoader.baseMode)
			ClipEndX.maxX = AsyncArchiveLoader.baseMode;
		Clan.sortKey = NpcSync.lastMode + RenderDistance.distance;
		if (Clan.sortKey > MapHeight.height)
			Clan.sortKey = MapHeight.height;
		int result = 0;
		int latestResult = 0;

		boolean[][] savedHorizontal = MapDataLoader.visibilityMap;
		boolean[][] savedVertical = NullOutputStream.visibleTiles;
		if (ColorBlender.blendEnabled) {
			// Corners are sampled on a grid of 2*distance+2 per side. result holds the current
			// column's previous corner, latestResult holds this one, and rowValues keeps the
			// previous column, written two rows behind so rows y-1 and y still hold the old column
			// when combined.
			for (int x = 0; x < RenderDistance.distance + RenderDistance.distance + 2; x++) {
				for (int y = 0; y < RenderDistance.distance + RenderDistance.distance + 2; y++) {
					if (y > 1)
						PingWorker.rowValues[y - 2] = result;
					result = latestResult;
					int destX = (GlShaderProgram.shaderFlagsA - RenderDistance.distance) + x;
					int destY = (NpcSync.lastMode - RenderDistance.distance) + y;
					if (destX < 0 || destY < 0 || destX >= AsyncArchiveLoader.baseMode || destY >= MapHeight.height) {
						// -1 has every bit set, so an out-of-map corner never clears a bit in the
						// AND; the cell then depends on its in-map corners.
						latestResult = -1;
						NullOutputStream.visibleTiles[x][y] = false;
					} else {
						int tileX = (destX << GlFramebuffer.scratchB);
						int tileY = (destY << GlFramebuffer.scratchB);
						// The segment's low end is the last height map minus 1000 << (scratchB -
						// 7), for example 4000 when scratchB is 9.
						int heightA = RandomUtils.heightMaps[RandomUtils.heightMaps.length - 1].getHeightAt
								(1, destX, destY) - (1000 << (GlFramebuffer.scratchB - 7));
						int heightB;
						// The top comes from the first overlay source when there are overlays,
						// otherwise from the first height map.
						if (OverlayLayers.overlaySources != null)
							heightB = OverlayLayers.overlaySources[0].getHeightAt(1, destX, destY) + TileConstants.heightOffset;
						else
							heightB = RandomUtils.heightMaps[0].getHeightAt(1, destX, destY) + TileConstants.heightOffset;
						heightB += (1000 << (GlFramebuffer.scratchB - 7));
						// Zero or positive clipDepth uses the clipped outcode; a negative one uses
						// the perspective test.
						latestResult = clipDepth >= 0 ? SceneGraphics.renderer.computeOutcode(tileX, heightA,
								tileY, tileX, heightB, tileY, clipDepth)
								: SceneGraphics.renderer.computeOutcodePerspective(tileX, heightA, tileY, tileX, heightB, tileY);
						NullOutputStream.visibleTiles[x][y] = latestResult == 0;
					}
					// A cell is marked in visibilityMap when the bitwise AND of its four
					// corner results is zero.
					if (x > 0 && y > 0) {
						int combined = PingWorker.rowValues[y - 1] & PingWorker.rowValues[y] & result & latestResult;
						MapDataLoader.visibilityMap[x - 1][y - 1] = (combined == 0);
					}
				}
				PingWorker.rowValues[RenderDistance.distance + RenderDistance.distance] = result;
				PingWorker.rowValues[RenderDistance.distance + RenderDistance.distance + 1] = latestResult;
			}
			if (clipDepth >= 0)
				ClickTarget.rendering = false;
			else {
				// These row buffers are stored in statics before TextureRenderer.renderScene runs,
				// while rendering is still true.
				RowFiller.rowCache = rowBufferA;
				TextureDefinition.paletteCache = rowBufferB;
				DataFile.values = rowBufferC;
				Utf8Codec.rowBufferD = rowBufferD;
				TextureLoader4.rowBufferE = rowBufferE;
				TextureRenderer.renderScene(SceneGraphics.renderer, plane, true);
			}
		} else {
			// One grid is allocated lazily at (2*baseMode+1) by (height+baseMode+1), refilled with
			// true every frame, and shared by both maps.
			if (SceneObjectRenderer.visibleGrid == null)
				SceneObjectRenderer.visibleGrid = (new boolean[AsyncArchiveLoader.baseMode + AsyncArchiveLoader.baseMode + 1][
				MapHeight.height + AsyncArchiveLoader.baseMode + 1]);
			for (int x = 0; x < SceneObjectRenderer.visibleGrid.length; x++) {
				for (int y = 0; y < SceneObjectRenderer.visibleGrid[0].length; y++)
					SceneObjectRenderer.visibleGrid[x][y] = true;
			}
			NullOutputStream.visibleTiles = MapDataLoader.visibilityMap = SceneObjectRenderer.visibleGrid;
			// The window is reset to the whole map, so the later passes cover every tile.
			TerrainLightMap.lastResetValue = ModelIndex.minY = 0;
			ClipEndX.maxX = AsyncArchiveLoader.baseMode;
			Clan.sortKey = MapHeight.height;
			ClickTarget.rendering = false;
		}
		RenderQueue.renderAll(true, SceneGraphics.renderer);
		// Queued nodes are drained only from a queue without dedupe; each is unlinked before it
		// is released.
		if (!ToggleSetting2.cacheA.dedupe) {
			LinkedQueue pendingNodes = ToggleSetting2.cacheA.sceneQueue;
			for (PlayerSettings node = (PlayerSettings) pendingNodes.getFirst(0); node != null;
					node = (PlayerSettings) pendingNodes.getNext(0)) {
				node.unlink(false);
				Crc64Key.recycleNode(node, -201);
			}
		}
		// overlayActive was decided at the start of the frame from the renderer's count.
		if (ShortValueTypes.overlayActive) {
			for (int x = 0; x < GlShaderProgram.shaderFlagsC; x++)
				ClockSource.lightEffects[x].updateIntensity(updateFlag, i, 0);
		}
		if (PackedColour.profiling) {
			Bounds2.savedState = SceneGraphics.renderer.getDepth();
			SceneGraphics.renderer.setPalette(WindowLauncher.viewport);
			// The viewport width is split into nextId parts: width 800 and nextId 4 give 200, so
			// slot 0 is 200 plus its offset.
			int interval = ((WindowLauncher.viewport[2] - WindowLauncher.viewport[0])
					/ WidgetModelCache.nextId);
			for (int slot = 0; slot < WidgetModelCache.nextId - 1; slot++)
				TextAlignment.lineWidths[slot] = interval * (slot + 1) + HeightBase.heightOffsets[slot];
			for (int step = 0; step < Sequencer.workers.length; step++)
				Sequencer.workers[step].advance();
		}
		// When maps exist, an extra landscape pass runs under a scissor between the two
		// setActiveLandscape calls; the pass below always runs.
		if (OverlayLayers.maps != null) {
			if (PackedColour.profiling)
				SceneClearer.clearScene(0);
			ResourceCache5.setActiveLandscape(true);
			SceneGraphics.renderer.setScissor(-1, 1583160, 40, 127);
			GlSceneBuffer.renderScene(true, tileFlags, plane, mode, clipDepth, depthLimit, lowDetail);
			if (PackedColour.profiling)
				SceneFinisher.finishFrame();
			SceneGraphics.renderer.resetScissor();
			ResourceCache5.setActiveLandscape(false);
		}
		GlSceneBuffer.renderScene(false, tileFlags, plane, mode, clipDepth, depthLimit, lowDetail);
		// What visibleCells held before clearScene is saved in blockedTiles and copied back after
		// finishFrame.
		if (PackedColour.profiling) {
			for (int level = 0; level < ConnectionException.pendingCount; level++)
				SceneResetter.blockedTiles[level] = SampleWriter.visibleCells[level];
			SceneClearer.clearScene(0);
			for (int step = 0; step < Sequencer.workers.length; step++)
				Sequencer.workers[step].advance();
		}
		if (PackedColour.profiling) {
			SceneFinisher.finishFrame();
			for (int level = 0; level < ConnectionException.pendingCount; level++)
				SampleWriter.visibleCells[level] = SceneResetter.blockedTiles[level];
			// In decode state 2 the first offset moves one step per frame toward the smaller frame
			// time, only while offset plus width stays inside the viewport.
			if (DecodeSettings.decodeState == 2) {
				if (ArchiveCache.frameTimes[0] < ArchiveCache.frameTimes[1]) {
					if ((HeightBase.heightOffsets[0] + TextAlignment.lineWidths[0] < WindowLauncher.viewport[2]))
						HeightBase.heightOffsets[0]++;
				} else if ((ArchiveCache.frameTimes[0] > ArchiveCache.frameTimes[1])
						&& (HeightBase.heightOffsets[0] + TextAlignment.lineWidths[0] > WindowLauncher.viewport[0]))
					HeightBase.heightOffsets[0]--;
			}
		}
		// Only the non-blend path replaced the maps, so only it puts the saved ones back.
		if (!ColorBlender.blendEnabled) {
			MapDataLoader.visibilityMap = savedHorizontal;
			NullOutputStream.visibleTiles = savedVertical;
		}
		LightEffect.drawDebugOverlay();
	}

	public static void releaseStatics(byte b) {
		widgetRenderCache = null;
		readPlayerOption = null;
		// Any other value recurses once with -64, so FORMAT is cleared in both cases.
		if (b != -64)
			releaseStatics((byte) -64);
		FORMAT = null;
	}

	/**
	 * Only the placement fields are set; the decoder, range, animation and sample references stay
	 * null.
	 */
	SceneRenderer2(byte renderMode, int regionId,
			int pivot, int originX, int sizeX, int heightIndex,
			int sizeY, SceneEntity3 sceneEntity) {
		try {
			this.regionId = regionId;
			this.heightIndex = heightIndex;
			this.renderMode = renderMode;
			this.sizeX = sizeX;
			this.pivot = pivot;
			this.sceneEntity = sceneEntity;
			this.sizeY = sizeY;
			this.originX = originX;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, ("tba.<init>(" + renderMode
					+ ',' + regionId + ',' + pivot + ',' + originX + ','
					+ sizeX + ',' + heightIndex + ',' + sizeY + ','
					+ (sceneEntity != null ? "{...}" : "null") + ')'));
		}
	}
}
