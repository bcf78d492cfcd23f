/*
 * Extends MovementController with a mode that setRunning resets to 0 when outside 0 to 4, a fixed
 * cost of 1 and a mode reader gated on a check value. Static helpers queue spawn renderers while
 * fewer than 50 are queued, map an amount to a load state from 1 to 4 and tear down the per-scene
 * grids and entity lists. Several methods also null blockedTiles or incomingHandler for an
 * unexpected check value.
 */
package unnamed;

final class SceneResetter extends MovementController {
	static IncomingPacketHandler incomingHandler = new IncomingPacketHandler(138, -2);
	static boolean[][][] blockedTiles;
	static int sceneLevel;

	SceneResetter(ClientSettings host) {
		super(host);
	}

	static final void queueSpawn(int range, int check, boolean alternate, int count, int delay, int level, int id) {
		// Queues only when the chosen setting (clampC, or clampG when alternate) is non-zero,
		// count is non-zero, fewer than 50 are queued and id is not -1; ~x != -1 tests x != 0 and
		// ~x != 0 tests x != -1. The type byte 2 or 3 records which setting applied.
		if (~(!alternate ? ClientHolder.settings.clampC.getValue((byte) -80) : ClientHolder.settings.clampG.getValue((byte) -80)) != -1 && ~count != -1 && DefinitionDecoder.defaultOffset < 50 && ~id != 0) {
			HeapStateHolder.renderers[DefinitionDecoder.defaultOffset++] = new SceneRenderer2(!alternate ? (byte) 2 : (byte) 3, id, count, delay, level, 0, range, null);
		}

		if (check < 126) {
			blockedTiles = (boolean[][][]) null;
		}
	}

	@Override
	final int computeMode(int check) {
		if (check <= 55) {
			incomingHandler = null;
		}

		return 0;
	}

	static final int updateLoadState(byte check, int amount) {
		if (check != -21) {
			blockedTiles = (boolean[][][]) null;
		}

		int state;
		// Up to 2000 gives 1, 2001 to 5000 gives 2, 5001 to 12000 gives 3, above 12000 gives 4,
		// each with its own reset call; 5000 fails both amount > 5000 and amount <= 2000, so it
		// yields 2.
		if (amount <= 12000) {
			if (amount > 5000) {
				SceneObject4.resetPreferences(1);
				state = 3;
			} else if (amount <= 2000) {
				state = 1;
				RenderBuffer.resetRenderState(true, false);
			} else {
				state = 2;
				LoadHelper.resetLoad(0);
			}
		} else {
			ModelAnimation.registerAll((byte) 40);
			state = 4;
		}

		// Whatever the state, nameInputB is forced to mode 2 if not already there, and the pending
		// packet is sent afterwards.
		if (ClientHolder.settings.nameInputB.getMode((byte) -80) != 2) {
			ClientHolder.settings.applyState(ClientHolder.settings.nameInputB, 2, 7);
			PlayerEntity.setState(false, 2, (byte) -29);
		}

		AnimatedLocation.sendPendingPacket((byte) 83);
		return state;
	}

	@Override
	final void setMode(int check, int mode) {
		this.mode = mode;
		if (check != -1) {
			blockedTiles = (boolean[][][]) null;
		}
	}

	SceneResetter(int mode, ClientSettings host) {
		super(mode, host);
	}

	/**
	 * Returns mode only for check -80; any other check gives the fixed value 57.
	 */
	final int getState(byte check) {
		if (check != -80) {
			return 57;
		} else {
			return mode;
		}
	}

	@Override
	final int getCost(int check, int value) {
		return 1;
	}

	static final Request loadSession(boolean enabled) {
		FrameCounterHolder.pendingFrames = 0;
		// pendingFrames is reset even when disabled, in which case null is returned without
		// loading.
		return !enabled ? null : ConfigLoader.load(17160);
	}

	public static void clearStatics4(int check) {
		if (check > -29) {
			incomingHandler = null;
		}

		blockedTiles = (boolean[][][]) null;
		incomingHandler = null;
	}

	@Override
	final void setRunning(boolean check) {
		// An out-of-range mode becomes computeMode(81), which is 0; 81 is above 55, so
		// incomingHandler is kept. With check false, setMode then stores -95 and drops
		// blockedTiles, so a later setRunning(true) resets the mode to 0 again.
		if (mode < 0 || mode > 4) {
			mode = computeMode(81);
		}

		if (!check) {
			setMode(-50, -95);
		}
	}

	static final void clearSceneCaches() {
		int plane;
		int x;
		int y;
		if (IndexBuffer.iconTiles != null) {
			// The loops run to AsyncArchiveLoader.baseMode and MapHeight.height, so every plane must be at
			// least that size. Each tile's pending work is cleared before the grid is dropped.
			for (plane = 0; plane < IndexBuffer.iconTiles.length; plane++) {
				for (x = 0; x < AsyncArchiveLoader.baseMode; x++) {
					for (y = 0; y < MapHeight.height; y++) {
						if (IndexBuffer.iconTiles[plane][x][y] != null) {
							IndexBuffer.iconTiles[plane][x][y].clearPending(2);
						}

						IndexBuffer.iconTiles[plane][x][y] = null;
					}
				}
			}
		}

		IndexBuffer.iconTiles = (MinimapIcon[][][]) null;
		RandomUtils.heightMaps = null;
		if (TileLayers.layerTiles != null) {
			for (plane = 0; plane < TileLayers.layerTiles.length; plane++) {
				for (x = 0; x < AsyncArchiveLoader.baseMode; x++) {
					for (y = 0; y < MapHeight.height; y++) {
						if (TileLayers.layerTiles[plane][x][y] != null) {
							TileLayers.layerTiles[plane][x][y].clearPending(2);
						}

						TileLayers.layerTiles[plane][x][y] = null;
					}
				}
			}
		}

		TileLayers.layerTiles = (MinimapIcon[][][]) null;
		AltTileGrid.altLandscapes = null;
		TextureSet.tiles = (MinimapIcon[][][]) null;
		ObjectDefinition6.landscapes = null;
		MapDataLoader.visibilityMap = (boolean[][]) null;
		NullOutputStream.visibleTiles = (boolean[][]) null;
		PingWorker.rowValues = null;
		SampleWriter.visibleCells = (boolean[][][]) null;
		blockedTiles = (boolean[][][]) null;
		LightingSampler.clearCaches(39);
		if (EnvironmentTables.extraEntities != null) {
			// Only the first ModelCache.delayTimer planes are cleared, then that counter returns
			// to 0.
			for (plane = 0; plane < ModelCache.delayTimer; plane++) {
				EnvironmentTables.extraEntities[plane] = null;
			}

			ModelCache.delayTimer = 0;
		}

		ModelCache2.sceneEntities = null;
		ItemDefinition.sceneEntities = null;
		TextureLoader2.sceneEntities = null;
		if (EarlyDrawQueue.entities != null) {
			for (plane = 0; plane < EarlyDrawQueue.entities.length; plane++) {
				EarlyDrawQueue.entities[plane] = null;
			}

			SleepingInputStream.lastReadTime = 0;
		}

		if (IntValueDecoder.lateEntities != null) {
			for (plane = 0; plane < IntValueDecoder.lateEntities.length; plane++) {
				IntValueDecoder.lateEntities[plane] = null;
			}

			AppletLauncher2.frameCount = 0;
		}

		if (ClockSource.lightEffects != null) {
			for (plane = 0; plane < GlShaderProgram.shaderFlagsC; plane++) {
				ClockSource.lightEffects[plane] = null;
			}

			// longGrid is zeroed rather than dropped, for ConnectionException.pendingCount planes,
			// and only when lightEffects exists.
			for (plane = 0; plane < ConnectionException.pendingCount; plane++) {
				for (x = 0; x < AsyncArchiveLoader.baseMode; x++) {
					for (y = 0; y < MapHeight.height; y++) {
						SortUtil.longGrid[plane][x][y] = 0L;
					}
				}
			}

			GlShaderProgram.shaderFlagsC = 0;
		}

		LongValueTypes.reset((byte) -59);
		// cacheA is pointed at cacheB first, so the drain runs on cacheB's object.
		ToggleSetting2.cacheA = ToggleSetting2.cacheB;
		ToggleSetting2.cacheA.drainPending(4730);
		SceneLocation.flagGrid = (byte[][]) null;
		ColorTable.pixelColors = (int[][]) null;
		SoundEffect.shortGrid = (short[][]) null;
		if (Sequencer.workers != null) {
			// Detail and quality are set while SceneGraphics.renderer is still assigned; it is
			// nulled at the end, so these calls must stay above that line.
			PacketDecoder2.clearArray();
			SceneGraphics.renderer.setDetail(1);
			SceneGraphics.renderer.setQuality(0);
		}

		if (Fonts.fontArray != null) {
			Fonts.fontArray = null;
		}

		SceneGraphics.renderer = null;
	}
}
