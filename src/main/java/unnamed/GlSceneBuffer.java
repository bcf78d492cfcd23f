/*
 * Pairs a native handle with the GL context that owns it and releases the handle through that
 * context when the object is finalized. The static renderScene builds one frame's entity draw
 * order. It fills an early queue and a late queue from three linked entity lists and an
 * extra-entity array, then sorts and draws the early queue. Next it runs per-level landscape
 * passes with a rebuilt tile-visibility grid, and finally sorts and draws the late queue. The two
 * queue lengths live in the shared statics SleepingInputStream.lastReadTime and
 * AppletLauncher2.frameCount, which are reset at the start of each call.
 */
package unnamed;

final  class GlSceneBuffer {
	
	private GlRenderContext graphics;
	long handle;
	/**
	 * Gives the handle back to its context with false before running the superclass finalizer.
	 */
	@Override
	protected final void finalize() throws Throwable {
		graphics.releaseHandle(handle, false);
		super.finalize();
	}
	GlSceneBuffer(GlRenderContext toolkit, long l, int dummy) {
		try {
			handle = l;
			graphics = toolkit;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "cw.<init>("
					+ (toolkit != null ? "{...}" : "null") + ',' + l + ','
					+ dummy + ')');
		}
	}
	// Collects visible entities into two queues: one drawn before the ground planes, one after
	static final void renderScene(boolean flag, byte[][][] settings, int filter, byte dummy, int target, int flags,
			boolean unused) {
		// flag chooses slot 1 or slot 0 of each list-head array.
		int offset = flag ? 1 : 0;

		// Resetting both counters empties the early and late queues; the arrays keep their old
		// references past the new lengths.
		SleepingInputStream.lastReadTime = 0;
		AppletLauncher2.frameCount = 0;
		SliderLayout.sliderStepCount++;
		// Flag bit 2 skips the first list and all landscape passes. Flag bit 1 skips the second
		// and third lists and the extra entities.
		if((flags & 0x2) == 0) {
			// An entity is queued only when processEntityTiles returns false and projection leaves
			// sizeY other than -1.
			for (SceneEntity3 sceneEntity = ModelCache2.sceneEntities[offset]; sceneEntity != null; sceneEntity = sceneEntity.next) {
				if (!NodeCursor.processEntityTiles(sceneEntity, flag, settings, filter, dummy)) {
					SceneDrawHelper.projectEntityPosition(sceneEntity);
					if (sceneEntity.sizeY != -1) {
						EarlyDrawQueue.entities[SleepingInputStream.lastReadTime++] = sceneEntity;
					}
				}
			}
		}
		if((flags & 0x1) == 0) {
			for (SceneEntity3 sceneEntity = ItemDefinition.sceneEntities[offset]; sceneEntity != null; sceneEntity = sceneEntity.next) {
				if (!NodeCursor.processEntityTiles(sceneEntity, flag, settings, filter, dummy)) {
					SceneDrawHelper.projectEntityPosition(sceneEntity);
					if (sceneEntity.sizeY != -1) {
						IntValueDecoder.lateEntities[AppletLauncher2.frameCount++] = sceneEntity;
					}
				}
			}
			// From this list, entities for which isStatic is true go to the late queue and the
			// rest go to the early queue.
			for (SceneEntity3 sceneEntity = TextureLoader2.sceneEntities[offset]; sceneEntity != null; sceneEntity = sceneEntity.next) {
				if (!NodeCursor.processEntityTiles(sceneEntity, flag, settings, filter, dummy)) {
					if (sceneEntity.isStatic(-85)) {
						SceneDrawHelper.projectEntityPosition(sceneEntity);
						if (sceneEntity.sizeY != -1) {
							IntValueDecoder.lateEntities[AppletLauncher2.frameCount++] = sceneEntity;
						}
					} else {
						SceneDrawHelper.projectEntityPosition(sceneEntity);
						if (sceneEntity.sizeY != -1) {
							EarlyDrawQueue.entities[SleepingInputStream.lastReadTime++] = sceneEntity;
						}
					}
				}
			}
			
			// Extra entities are considered only when flag is false; ModelCache.delayTimer is
			// their count.
			if (!flag) {
				for (int tileCounter = 0; tileCounter < ModelCache.delayTimer; tileCounter++) {
					if (!NodeCursor.processEntityTiles(EnvironmentTables.extraEntities[tileCounter], flag, settings,
							filter, dummy)) {
						SceneDrawHelper.projectEntityPosition(EnvironmentTables.extraEntities[tileCounter]);
						if (EnvironmentTables.extraEntities[tileCounter].sizeY != -1) {
							if (EnvironmentTables.extraEntities[tileCounter].isStatic(-56)) {
								IntValueDecoder.lateEntities[AppletLauncher2.frameCount++] = EnvironmentTables.extraEntities[tileCounter];
							} else {
								EarlyDrawQueue.entities[SleepingInputStream.lastReadTime++] = EnvironmentTables.extraEntities[tileCounter];
							}
						}
					}
				}
			}
		}
		// Sorting covers indices 0 to count-1 inclusive, and the entities are drawn in sorted
		// order before any landscape pass.
		if (SleepingInputStream.lastReadTime > 0) {
			ArchiveLoader.quickSort(EarlyDrawQueue.entities, 0,
					SleepingInputStream.lastReadTime - 1);
			for (int i = 0; i < SleepingInputStream.lastReadTime; i++)
				EntityRenderer.draw(
						EarlyDrawQueue.entities[i],
						true, unused);
		}
		// Sprites on the renderer are cleared before the landscape passes when the overlay is
		// active.
		if (ShortValueTypes.overlayActive)
			SceneGraphics.renderer.setSprites(0, null);
		if((flags & 0x2) == 0) {
			// Levels run from ParticleEmitter.globalValue up to ConnectionException.pendingCount,
			// exclusive.
			for (int level = ParticleEmitter.globalValue; level < ConnectionException.pendingCount; level++) {
				// This branch applies only to levels at or above filter with a non-null settings
				// array, where settings bytes equal to dummy can hide tiles.
				if (level >= filter && settings != null) {
					// Rows are trimmed so tileX stays inside AsyncArchiveLoader.baseMode, e.g. start 100, 64
					// rows, size 150 gives 64 - 14 = 50.
					int rows = (MapDataLoader.visibilityMap).length;
					if (TerrainLightMap.lastResetValue + (MapDataLoader.visibilityMap).length > AsyncArchiveLoader.baseMode)
						rows -= ((TerrainLightMap.lastResetValue + (MapDataLoader.visibilityMap).length)
								- AsyncArchiveLoader.baseMode);
					// Columns are trimmed against MapHeight.height in the same way; for example,
					// minY 200, 64 columns and height 240 gives 64 - 24 = 40.
					int cols = (MapDataLoader.visibilityMap[0]).length;
					if (ModelIndex.minY + (MapDataLoader.visibilityMap[0]).length > MapHeight.height)
						cols -= ((ModelIndex.minY + (MapDataLoader.visibilityMap[0]).length)
								- MapHeight.height);
					boolean[][] visible = (NullOutputStream.visibleTiles);
					// The grid is rebuilt only while blendEnabled is set; otherwise the pass uses
					// whatever the grid already holds. ColorBlender.blendColor clears this flag
					// when called with differing colours and extra >= -68.
					if (ColorBlender.blendEnabled) {
						if (PackedColour.profiling)
							visible = (SampleWriter.visibleCells[level]);
						// tileX = x + lastResetValue - offset; for example, offset 2 and
						// lastResetValue 100 map x = 2 to tile 100.
						for (int x = OffsetX.offset; x < rows; x++) {
							int tileX = (x
									+ TerrainLightMap.lastResetValue - OffsetX.offset);
							for (int y = PacketHandler2.handlerState; y < cols; y++) {
								visible[x][y] = false;
								if ((MapDataLoader.visibilityMap[x][y])) {
									int tileY = (y + ModelIndex.minY - PacketHandler2.handlerState);
									// Find the topmost tile that belongs to this level
									for (int plane = level; plane >= 0; plane--) {
										if ((TextureSet.tiles[plane][tileX][tileY]) != null
												&& ((TextureSet.tiles[plane][tileX][tileY].level)
														== level)) {
											// The first plane found whose tile belongs to this
											// level decides the cell. If no plane matches, the
											// cell stays false from the reset above.
											if ((plane >= filter && settings[plane][tileX][tileY] == dummy)
													|| TileOcclusionReader.isTileHidden(tileX, tileY, level,
															-23199)) {
												visible[x][y] = false;
												break;
											}
											visible[x][y] = true;
											break;
										}
									}
								}
							}
						}
					}
					// In profiling mode, each landscape call gets a zero origin and a null grid,
					// and each of the DecodeSettings.decodeState workers is told the level was
					// drawn. Otherwise the shader flags, mode, distance and shared grid are
					// passed. A non-negative target selects markBlocked, and a negative one
					// selects markWater.
					if (PackedColour.profiling) {
						if (target >= 0) {
							(ObjectDefinition6.landscapes[level])
									.markBlocked(0, 0, 0, (boolean[][]) null, false, target, flags);
						} else {
							(ObjectDefinition6.landscapes[level])
									.markWater(0, 0, 0, (boolean[][]) null, false, flags);
						}
						for (int state = 0; state < DecodeSettings.decodeState; state++) {
							Sequencer.workers[state].onLevelDrawn((byte) -104,
									new ClientConnection(level + 1));
						}
					} else if (target >= 0)
						ObjectDefinition6.landscapes[level].markBlocked(
								GlShaderProgram.shaderFlagsA,
								NpcSync.lastMode,
								RenderDistance.distance,
								NullOutputStream.visibleTiles, false, target, flags);
					else
						ObjectDefinition6.landscapes[level].markWater(
								GlShaderProgram.shaderFlagsA,
								NpcSync.lastMode,
								RenderDistance.distance,
								NullOutputStream.visibleTiles, false, flags);
				} else {
					// Levels below filter, or calls with null settings, use the same trimming, but
					// visibility comes only from the map and the occlusion test, with no plane
					// search. The non-profiling calls pass true where the other branch passes
					// false.
					int rows = (MapDataLoader.visibilityMap).length;
					if (TerrainLightMap.lastResetValue + (MapDataLoader.visibilityMap).length > AsyncArchiveLoader.baseMode)
						rows -= ((TerrainLightMap.lastResetValue + (MapDataLoader.visibilityMap).length)
								- AsyncArchiveLoader.baseMode);
					int cols = (MapDataLoader.visibilityMap[0]).length;
					if (ModelIndex.minY + (MapDataLoader.visibilityMap[0]).length > MapHeight.height)
						cols -= ((ModelIndex.minY + (MapDataLoader.visibilityMap[0]).length)
								- MapHeight.height);
					boolean[][] visible = (NullOutputStream.visibleTiles);
					if (ColorBlender.blendEnabled) {
						if (PackedColour.profiling)
							visible = (SampleWriter.visibleCells[level]);
						for (int x = OffsetX.offset; x < rows; x++) {
							int tileX = (x
									+ TerrainLightMap.lastResetValue - OffsetX.offset);
							for (int y = PacketHandler2.handlerState; y < cols; y++) {
								if ((MapDataLoader.visibilityMap[x][y])
										&& (!TileOcclusionReader.isTileHidden(
												tileX,
												(y + ModelIndex.minY
														- PacketHandler2.handlerState),
												level, -23199)))
									visible[x][y] = true;
								else
									visible[x][y] = false;
							}
						}
					}
					if (PackedColour.profiling) {
						if (target >= 0)
							(ObjectDefinition6.landscapes[level])
									.markBlocked(0, 0, 0, (boolean[][]) null, false, target, flags);
						else
							(ObjectDefinition6.landscapes[level])
									.markWater(0, 0, 0, (boolean[][]) null, false, flags);
						for (int index = 0; index < DecodeSettings.decodeState; index++) {
							Sequencer.workers[index].onLevelDrawn((byte) -119,
									new ClientConnection(level + 1));
						}
					} else if (target >= 0)
						ObjectDefinition6.landscapes[level].markBlocked(
								GlShaderProgram.shaderFlagsA,
								NpcSync.lastMode,
								RenderDistance.distance,
								NullOutputStream.visibleTiles, true, target, flags);
					else
						ObjectDefinition6.landscapes[level].markWater(
								GlShaderProgram.shaderFlagsA,
								NpcSync.lastMode,
								RenderDistance.distance,
								NullOutputStream.visibleTiles, true, flags);
				}
			}
		}
		// The late queue is drawn after all landscape passes, so these entities appear over the
		// ground planes.
		if (AppletLauncher2.frameCount > 0) {
			ArchiveLoader.quickSort(IntValueDecoder.lateEntities, 0,
					AppletLauncher2.frameCount - 1);
			for (int i = 0; i < AppletLauncher2.frameCount; i++)
				EntityRenderer.draw(
						IntValueDecoder.lateEntities[i],
						true, unused);
		}
	}
}
