/*
 * Holds one placed scene object: it builds its model from an object definition and the height maps
 * of its plane, then serves rendering, hit testing and visual creation from that model. The
 * constructor builds the model once and keeps two results. The persistent model answers the size,
 * level, readiness and hit queries. The pending raster layer is drawn once by render or drawModel,
 * then cleared. The class also carries static client routines: projecting a world point to screen
 * coordinates, loading native libraries, choosing a detail level from a benchmark, loading struct
 * definitions, applying a variable update packet, and moving the camera along spline paths.
 */
package unnamed;

import java.io.File;
import java.lang.reflect.Method;

final class SceneObject4 extends PlayerMovementBase implements Interface19 {

	/**
	 * Persistent model built in the constructor; when it is null, getSize, getLevel and isStatic
	 * return 0 or false, and isInteractive returns true.
	 */
	private RenderBase model;
	private boolean interactive;
	private byte shape;
	/**
	 * Raster layer from the constructor's build; render and drawModel draw it once and then set
	 * this to null.
	 */
	private RasterBase pendingModel;
	/**
	 * When set, buildModel uses the alternate landscapes, and the object is neither interactive
	 * nor preloadable.
	 */
	private boolean useAltTiles;
	/**
	 * Shared cache, nulled by several instance methods when their check argument differs from the
	 * expected value.
	 */
	static BufferCache bufferCache = new BufferCache(64);
	/**
	 * Cached result of createModel; releaseModel and getDefinitionId can clear it so that the next
	 * createModel rebuilds it.
	 */
	private RenderResult renderResult;
	/**
	 * Stored as a short and read back with & 0xffff, so ids up to 65535 survive; for example, id
	 * 40000 is stored as -25536 and read back as 40000.
	 */
	private short objectId;
	private byte orientation;
	private boolean preloadable;
	/**
	 * Cached Class of SceneObject4, filled on first use by the System.load fallback in
	 * loadNativeLibrary.
	 */
	static Class directionClass;


	/**
	 * Fetches the definition by unsigned id and variant, then picks two height maps. With
	 * alternate tiles it uses base map 0 and the alternate landscape of this plane. Otherwise it
	 * uses this plane's map and the map one plane up, and null for the upper map on plane 3, since
	 * no plane lies above it. For example, plane 1 uses heightMaps[1] and heightMaps[2].
	 */
	private final RouteFinder2 buildModel(RenderContext3 context, int variant, int modelFlags, boolean preload) {
		try {
			ObjectDefinition objectdefinition = ResourceCache5Holder.resourceCache5.getObjectDefinition(objectId & 0xffff, variant);
			Landscape layerLandscape;
			Landscape landscape;
			if (useAltTiles) {
				landscape = RandomUtils.heightMaps[0];
				layerLandscape = AltTileGrid.altLandscapes[plane];
			} else {
				layerLandscape = RandomUtils.heightMaps[plane];
				if (plane < 3) {
					landscape = RandomUtils.heightMaps[1 + plane];
				} else {
					landscape = null;
				}
			}
			return objectdefinition.getModelForRender(lastTick, preload, landscape, modelFlags, depthOffset, (byte)-128, layerLandscape, context,
					orientation, null, shape, sizeX);
		} catch (RuntimeException runtimeexception) {
			// Rewraps the failure with the method tag and its arguments; object arguments appear
			// only as {...} or null.
			throw ExceptionWrapper.wrap(runtimeexception, "uu.RA(" + (context != null ? "{...}" : "null") + ',' + variant + ',' + modelFlags + ',' + preload + ')');
		}
	}

	@Override
	final boolean isStatic(int i) {
		// Any argument above -33 returns false without consulting the model.
		if (i> -33) {
			return false;
		}
		if (model == null) {
			return false;
		}
		return model.isReady();
	}


	/**
	 * Projects a world point into ItemValueHelper.screenCoords. ~worldZ > -513 means worldZ < 512,
	 * so a point less than one tile (512 units) from the low edges, or past the high limits,
	 * writes -1 to both coordinates. For example, worldZ 511 is rejected and 512 is accepted. The
	 * high limit for worldX is 512 * (baseMode - 2), and for worldZ it is height * 512 - 1024.
	 */
	static final void renderViewport(boolean useRow, int worldZ, int heightOffset, boolean keepCache, int plane, int worldX, int angle) {
		if (worldX < 512 || ~worldZ > -513 || worldX > 512 * (AsyncArchiveLoader.baseMode - 2) || (MapHeight.height * 512) - 1024 < worldZ) {
			ItemValueHelper.screenCoords[1] = ItemValueHelper.screenCoords[0] = -1;
		} else {
			// The projection height is the tile value at this plane minus heightOffset.
			int height = -heightOffset + WidgetRenderCache.getTileValue(93, plane, worldZ, worldX);
			if (!keepCache) {
				// Nulls bufferCache and, because 32 is nonzero, also runs loadScript(89, -78).
				clearCache(32);
			}
			// Without a pending task, the target is turned by angle before projection and by
			// -angle afterwards, so it ends as it began. With a pending task, updateViewport and
			// applyViewport bracket the projection instead.
			if (!PendingTask.active) {
				GraphicsQuality.target.fillSpan(angle, 0, 0);
				BaseDefinition.renderer.bindFrameBuffer(GraphicsQuality.target);
			} else {
				CounterWithFlag.updateViewport(-23920, true);
			}
			// The legacy renderer chooses readRow or readRegion from useRow; the modern renderer
			// uses fillRegion with the current frame counter.
			if (!PlayerList.modernRendering) {
				if (useRow) {
					BaseDefinition.renderer.readRow(worldX, height, worldZ, ItemValueHelper.screenCoords);
				} else {
					BaseDefinition.renderer.readRegion(worldX, height, worldZ, ItemValueHelper.screenCoords);
				}
			} else {
				BaseDefinition.renderer.fillRegion(worldX, height, worldZ, Loader.frameCounter, ItemValueHelper.screenCoords);
			}
			if (PendingTask.active) {
				ViewportUpdater.applyViewport((byte)72);
			} else {
				GraphicsQuality.target.fillSpan(-angle, 0, 0);
				BaseDefinition.renderer.bindFrameBuffer(GraphicsQuality.target);
			}
		}
	}

	/**
	 * Any nonzero argument also loads struct 89 after clearing, and the loaded struct is
	 * discarded.
	 */
	public static void clearCache(int i) {
		bufferCache = null;
		if (i != 0) {
			loadScript(89, -78);
		}
	}

	@Override
	final int getSize(byte i) {
		if (model == null) {
			return 0;
		}
		return model.getBase();
	}

	@Override
	public final int getDefinitionId(byte i) {
		// Arguments below 58 also drop the cached renderResult as a side effect.
		if (i < 58) {
			renderResult = null;
		}
		return 0xffff & objectId;
	}

	/**
	 * Loads a registered native library at most once per name. A name already recorded succeeds
	 * only if it was recorded with the same class loader as cls. An unrecorded name needs a File
	 * in FileRegistry; otherwise the result is false. The reflective call to Runtime.load0 ties
	 * the library to cls's loader.
	 */
	static final boolean loadNativeLibrary(String libName, Class cls, int dontCare) {
		try {
			final Class<?> loadedClass = (Class<?>) RankSetting.loadedLibraries.get(libName);
			if (loadedClass != null) { // Has this library already been loaded?
				// Only succeed if it was loaded through the same ClassLoader.
				if (loadedClass.getClassLoader() != cls.getClassLoader()) {
					return false;
				}
				return true;
			}
			File file = null;
			if (file == null) {
				file = (File) FileRegistry.files.get(libName); // Check if we've got the path somewhere.
			}
			if (file == null) { // No file registered for this library.
				return false;
			}
			try {
				// Canonicalises the path before loading, so the loader receives an absolute path
				// with links resolved.
				file = new File(file.getCanonicalPath());
				final Class<?> runtimeClass = Class.forName("java.lang.Runtime");
				final Class<?> accessibleClass = Class.forName("java.lang.reflect.AccessibleObject");
				final Method setAccessible = accessibleClass.getDeclaredMethod("setAccessible", Boolean.TYPE);
				final Method load0 = runtimeClass.getDeclaredMethod("load0", Class.forName("java.lang.Class"),
						Class.forName("java.lang.String"));
				// load0 is not public, so it is made accessible just for the call and reset
				// afterwards.
				setAccessible.invoke(load0, true);
				load0.invoke(Runtime.getRuntime(), cls, file.getPath());
				setAccessible.invoke(load0, Boolean.FALSE);
				RankSetting.loadedLibraries.put(libName, cls);
				return true;
			} catch (NoSuchMethodException e) {
				// Without load0, it falls back to System.load and records SceneObject4's class
				// instead of cls. A later check then compares cls against SceneObject4's loader.
				// Any other Throwable falls through to return false.
				System.load(file.getPath());
				RankSetting.loadedLibraries.put(libName, directionClass != null ? directionClass : (directionClass = classForName(SceneObject4.class.getName())));
				return true;
			} catch (Throwable t) {
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "uu.DA(" + (libName != null ? "{...}" : "null") + ',' + (cls != null ? "{...}" : "null") + ',' + dontCare + ')');
		}
		return false;
	}

	/**
	 * Keeps the indices of definitions whose menuIndex or altIndex is non-negative. A full-size
	 * scratch array collects them, and the first count entries are then copied into an
	 * exact-length array. For example, with 5 definitions where only 1 and 3 qualify,
	 * visibleIndices becomes {1, 3}.
	 */
	static final void collectVisibleIndices(int dontCare) {
		int[] indices = new int[ItemTable.definitions.count];
		int count = 0;
		for (int index = 0; index < ItemTable.definitions.count; index++) {

			ComponentDefinition component = ItemTable.definitions.loadItemDefinition(0, index);
			if (component.menuIndex >= 0 || component.altIndex >= 0) {
				indices[count++] = index;
			}
		}

		ShortValueTypes.visibleIndices = new int[count];
		for (int index = 0; count > index; index++) {
			ShortValueTypes.visibleIndices[index] = indices[index];
		}
	}

	/**
	 * With tileSize of at least 96, a fill benchmark chooses the level: a higher score gives a
	 * lower level. Scores above 1000 give 1, above 500 give 2, above 100 give 3, and the rest give
	 * 4, and each level runs its own reset. For example, a score of 700 gives level 2 with
	 * resetLoad. Smaller tiles always get level 1.
	 */
	static final int updateDetailLevel(boolean forcePreferences) {
		final int detailLevel;
		if (NpcHolder.tileSize >= 96) {
			final int averageBenchmark = ResizableSprite.benchmarkFill(75);
			if (averageBenchmark > 1000) {
				detailLevel = 1;
				RenderBuffer.resetRenderState(true, false);
			} else if (averageBenchmark > 500) {
				detailLevel = 2;
				LoadHelper.resetLoad(0);
			} else if (averageBenchmark > 100) {
				detailLevel = 3;
				resetPreferences(1);
			} else {
				detailLevel = 4;
				ModelAnimation.registerAll((byte)40);
			}
		} else {
			detailLevel = 1;
			RenderBuffer.resetRenderState(true, false);
		}
		if (!forcePreferences) {
			// The level's resets have already been applied here; without forcePreferences the
			// packet is not sent, and the fixed value 90 is returned instead of the level.
			return 90;
		} else if (ClientHolder.settings.nameInputB.getMode((byte)-80) != 0) {
			ClientHolder.settings.applyState(ClientHolder.settings.nameInputB, 0, 7);
			PlayerEntity.setState(false, 0, (byte) -29);
		}

		AnimatedLocation.sendPendingPacket((byte) 83);
		return detailLevel;
	}

	@Override
	public final int getOrientation(int i) {
		// Any argument except 25628 also releases the model, which flushes it and drops
		// renderResult.
		if (i != 25628) {
			releaseModel(81);
		}
		return orientation;
	}

	@Override
	public final void render(RenderContext3 context, int moreJunk) {
		try {
			RasterBase background;
			if (pendingModel == null && preloadable) {
				RouteFinder2 renderSettings = buildModel(context, 0, 262144, true);
				if (renderSettings == null) {
					background = null;
				} else {
					background = renderSettings.routeSettings;
				}
			} else {
				background = pendingModel;
				pendingModel = null;
			}
			if (background != null) {
				RenderBase2Sub3.drawLayers(background, plane, lastTick, sizeX, null);
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "uu.P(" + (context != null ? "{...}" : "null") + ',' + moreJunk + ')');
		}
	}

	@Override
	final void render(byte flag, RenderContext3 context) {
	}

	/**
	 * Ids 1946 and 2072 always return null. Other ids come from structCache or else from archive
	 * group 0. A file that is missing or at most one byte long returns null. For example,
	 * clearCache passes -78, so getFile receives -23890 and readBuffer receives -39.
	 */
	static final StructDefinition loadScript(int id, int dontCare) {
		if (id == 1946 || id == 2072) {
			return null;
		}
		StructDefinition struct = (StructDefinition) CacheHolder.structCache.remove(id, (byte) 124);
		if (struct != null) {
			return struct;
		} else {
			byte[] data = PoolNode.archive.getFile(0, id, dontCare - 23812);
			if (data == null || data.length <= 1) {
				return null;
			}
			try {
				struct = new StructDefinition(id);
				struct.readBuffer(data, dontCare + 39);
			} catch (Exception runtimeexception) {
				// Any parse failure is rethrown as a RuntimeException whose message carries the
				// struct id after " S: ".
				throw new RuntimeException(runtimeexception.getMessage() + " S: " + id);
			}
			// Only successfully parsed structs are cached.
			CacheHolder.structCache.store(id, dontCare, struct);
			return struct;
		}
	}

	/**
	 * Packet layout: a version byte that must be 0 or 1 (~i >= -2 means i <= 1), an unsigned short
	 * count, then count entries of 6 bytes, each a short index and an int value. Every read is
	 * preceded by a remaining-length check, so a short packet is ignored instead of overrunning
	 * the buffer.
	 */
	static final void readUpdatePacket(byte dontCare, ByteBuffer buffer) {
		try {
			{
				if (-buffer.position + buffer.payload.length >= 1) {
					int i = buffer.readUnsignedByte(-54);
					if (i >= 0 && ~i >= -2 && -buffer.position + buffer.payload.length >= 2) {
						int count = buffer.readUnsignedShort(-9274);
						if (-buffer.position + buffer.payload.length >= count * 6) {
							if (dontCare != -76) {
								bufferCache = null;
							}

							for (int entry = 0; count > entry; entry++) {
								int index = buffer.readUnsignedShort(-9274);
								int val = buffer.readInt(0);
								// An entry is stored only if its index is inside scratchBuffer and
								// flagged as loaded. A definition of type '1' also needs a value
								// of 0 or 1: a value of 2 for such an index is dropped, while 1 is
								// stored.
								if (RouteFinder.scratchBuffer.length > index && (ImageCache.loadedFlags[index])
										&& (TintedTexture.defLoader.loadDefinition(-126, index).typeChar != '1' || ~val <= 0 && val <= 1)) {
									RouteFinder.scratchBuffer[index] = val;
								}
							}
						}
					}
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "uu.IA(" + dontCare + ',' + (buffer != null ? "{...}" : "null") + ')');
		}
	}

	@Override
	final RenderResult createModel(RenderContext3 context, byte check) {
		try {
			// Built lazily and kept until releaseModel or getDefinitionId drop it; it is built even when
			// check makes this return null.
			if (renderResult == null) {
				// The model comes from getModelFor with flags 0, so the stored model is reused
				// only when the context reports index 0 for its mode.
				renderResult = ViewportClip.createModelView(sizeX, lastTick, 105,
						getModelFor(-9918, 0, context), depthOffset);
			}
			if (check != -41) {
				return null;
			}
			return renderResult;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper
					.wrap(runtimeexception,
							"uu.Q(" + (context != null ? "{...}" : "null") + ',' + check + ')');
		}
	}

	@Override
	final PlayerSettings createVisual(int minLevel, RenderContext3 context) {
		try {
			if (model == null) {
				return null;
			} else {
				RenderTarget target = context.getFrameBuffer();
				target.fillRect(lastTick - -shortA, depthOffset, sizeX + shortB);
				if (minLevel <= 95) {
					return null;
				} else {
					PlayerSettings visual = SizedEntry.acquireBuffer(1, 1, interactive);
					if (!PlayerList.modernRendering) {
						model.attachModel(target, visual.hitAreas[0], 0);
					} else {
						model.setModelPosition(target, visual.hitAreas[0], Loader.frameCounter, 0);
					}
					return visual;
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception,
					"uu.F(" + minLevel + ',' + (context != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Returns the stored model when the context reports index 0 for its mode and these flags.
	 * Otherwise it builds a fresh model that is returned but never stored. Any dontCare other than
	 * -9918 triggers an extra build whose result is discarded.
	 */
	private final RenderBase getModelFor(int dontCare, int modelFlags, RenderContext3 context) {
		try {
			if (dontCare != -9918) {
				buildModel(null, -99, 57, false);
			}
			if (model != null && context.getIndex(model.getMode(), modelFlags) == 0) {
				return model;
			} else {
				RouteFinder2 settings = buildModel(context, 0, modelFlags, false);
				if (settings == null) {
					return null;
				} else {
					return settings.renderBase;
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper
					.wrap(runtimeexception,
							("uu.PA(" + dontCare + ',' + modelFlags + ',' + (context != null ? "{...}" : "null") + ')'));
		}
	}

	@Override
	final boolean tryPlace(int screenX, int mode, RenderContext3 context, int screenY) {
		try {
			RenderBase base = getModelFor(-9918, 131072, context);
			if (base != null) {
				RenderTarget target = context.getFrameBuffer();
				target.fillRect(lastTick, depthOffset, sizeX);
				if (PlayerList.modernRendering) {
					return base.testHit(screenX, screenY, target, false, 0, Loader.frameCounter);
				}
				return base.drawFace(screenX, screenY, target, false, 0);
			} else if (mode != 0) {
				return false;
			} else {
				return false;
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "uu.J("
					+ screenX + ',' + mode + ',' + (context != null ? "{...}" : "null") + ',' + screenY + ')');
		}
	}

	@Override
	public final int getType(int i) {
		// Only the argument -1415 yields the shape; every other value returns -108.
		if (i != -1415) {
			return -108;
		}
		return shape;
	}

	@Override
	public final void releaseModel(int i) {
		if (model != null) {
			model.flush();
		}
		if (i != -29705) {
			renderResult = null;
		}
	}

	/**
	 * Runs only when both path indices differ from -1 (~x != 0 means x != -1). It advances a
	 * progress value in 0..65535, evaluates the camera position and target on their curves, and
	 * derives pitch and yaw from the vector between them.
	 */
	static final void updateCameraSmoothing(byte dontCare) {
		if (~CameraPositionPath.currentTextureId != 0 && ~CameraTargetPath.lastIndex != 0) {
			int elapsedFrames = KeyInputHandler.overlayCount - TerrainRenderer.frameCounter;
			int scaledStep = PixelSource.resetFlag * elapsedFrames >> 16;
			int progress = scaledStep + TerrainRenderer.frameCounter;
			PixelSource.resetFlag += progress;
			// At the end of the path, cameraFlag is true only on the first frame that reaches
			// 65535, because smoothingFlag is still false then. Later frames see smoothingFlag
			// true and leave cameraFlag false.
			if (PixelSource.resetFlag >= 65535) {
				if (BitOps.smoothingFlag) {
					ByteMapRenderer.cameraFlag = false;
				} else {
					ByteMapRenderer.cameraFlag = true;
				}
				PixelSource.resetFlag = 65535;
				BitOps.smoothingFlag = true;
			} else {
				ByteMapRenderer.cameraFlag = false;
				BitOps.smoothingFlag = false;
			}

			// Progress as a fraction; for example, 32767 gives about 0.5.
			float progress_c = (float) PixelSource.resetFlag / 65535.0F;
			float[] initial = new float[3];
			float[] destination10 = new float[3];

			// Cubic interpolation along the camera position path
			int var_i_50_ = 2 * DateFormatter.counter;
			for (int i = 0; i < 3; i++) {
				int t1 = 3 * CameraPaths.heightTable[CameraPositionPath.currentTextureId][var_i_50_][i];
				int a = 3 * CameraPaths.heightTable[CameraPositionPath.currentTextureId][var_i_50_ - -1][i];
				int b = 3 * (CameraPaths.heightTable[CameraPositionPath.currentTextureId][2 + var_i_50_][i]
						+ (CameraPaths.heightTable[CameraPositionPath.currentTextureId][var_i_50_ + 2][i]
								+ -CameraPaths.heightTable[CameraPositionPath.currentTextureId][3 + var_i_50_][i]));
				int t2 = CameraPaths.heightTable[CameraPositionPath.currentTextureId][var_i_50_][i];
				initial[i] = progress_c
						* (progress_c
								* ((a + (-t2 + CameraPaths.heightTable[CameraPositionPath.currentTextureId][2 + var_i_50_][i] - b)) * progress_c
										+ (b + (-(2 * a) + t1)))
								+ (a + -t1)) + t2;
			}

			// Height is negated, and x and z are made relative to the base region origin, which is
			// in tiles of 512 units.
			ArchiveHolder.archiveOffset = -1 * (int) initial[1];
			CameraState.counter2 = -(512 * BaseRegionX.baseRegionX) + (int) initial[0];
			ObjectCache2.instanceCount = -(ItemDefLoader.baseRegionY * 512) + (int) initial[2];

			// Cubic interpolation along the camera target path
			int targetIndex = FormatUtil.anchorY * 2;
			// Same Bezier as above, evaluated on the target path with the same progress.
			for (int i = 0; i < 3; i++) {
				int t1 = 3 * CameraPaths.heightTable[CameraTargetPath.lastIndex][targetIndex][i];
				int a = 3 * CameraPaths.heightTable[CameraTargetPath.lastIndex][targetIndex + 1][i];
				int b = (CameraPaths.heightTable[CameraTargetPath.lastIndex][2 + targetIndex][i]
						- -CameraPaths.heightTable[CameraTargetPath.lastIndex][2 + targetIndex][i]
						- CameraPaths.heightTable[CameraTargetPath.lastIndex][targetIndex + 3][i]) * 3;
				int t2 = CameraPaths.heightTable[CameraTargetPath.lastIndex][targetIndex][i];
				destination10[i] = (progress_c
						* (progress_c * (-t2 + (CameraPaths.heightTable[CameraTargetPath.lastIndex][2 + targetIndex][i] + a) + -b)
								+ (b + (t1 + -(2 * a))))
						+ (-t1 + a)) * progress_c + t2;
			}

			// Converts the position-to-target vector into angles. 2607.59... is 16384 / (2 * pi),
			// and the mask wraps the result into 0..16383. For example, a target 45 degrees up
			// gives a pitch of about 2048. A target straight along +z gives a yaw of 0.
			float x = -initial[0] + destination10[0];
			float y = -1.0F * (-initial[1] + destination10[1]);
			float z = destination10[2] - initial[2];
			CounterWithFlag.lastCounter = 16383 & (int) (2607.5945876176133
					* Math.atan2((double) y, Math.sqrt((double) (z * z + x * x))));
			ClientConnection.cameraYaw = (int) (2607.5945876176133 * -Math.atan2((double) x, (double) z)) & 16383;
			if (dontCare <= 39) {
				bufferCache = null;
			}

			// The fourth column is interpolated linearly between rows p0 and p2 by progress >> 16.
			int var_i_53_ = CameraPaths.heightTable[CameraPositionPath.currentTextureId][var_i_50_][3]
					+ ((CameraPaths.heightTable[CameraPositionPath.currentTextureId][var_i_50_ - -2][3]
							+ -CameraPaths.heightTable[CameraPositionPath.currentTextureId][var_i_50_][3]) * PixelSource.resetFlag >> 16);
			MenuActionHandler.counter = var_i_53_;
		}
	}

	@Override
	public final boolean needsRendering(int i) {
		// Any argument except 27356 calls getDefinitionId(-95), which drops renderResult.
		if (i != 27356) {
			getDefinitionId((byte) -95);
		}
		return preloadable;
	}

	/**
	 * Builds the model once with flags 2048, keeping the raster layer as pendingModel and the
	 * model itself as model. A null build leaves both fields null.
	 */
	SceneObject4(RenderContext3 context, ObjectDefinition objectDefinition, int tileX, int tileY, int lastTick, int layer, int sizeX,
			boolean useAltTiles, int width, int height, int shape, int orientation) {
		super(lastTick, layer, sizeX, tileX, tileY, width, height);
		try {
			this.useAltTiles = useAltTiles;
			this.shape = (byte) shape;
			this.orientation = (byte) orientation;
			// Interaction needs a nonzero interactType and regular tiles.
			interactive = objectDefinition.interactType != 0 && !useAltTiles;
			objectId = (short) objectDefinition.id;
			this.sizeX = sizeX;
			this.lastTick = lastTick;
			// Preloading also requires idleState to be non-zero.
			preloadable = context.isLoaded() && objectDefinition.hasDynamicModel && !this.useAltTiles
					&& ClientHolder.settings.idleState.getState((byte)-80) != 0;
			RouteFinder2 renderSettings = buildModel(context, 0, 2048, preloadable);
			if (renderSettings != null) {
					pendingModel = renderSettings.routeSettings;
					model = renderSettings.renderBase;
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, (("uu.<init>(" + (context != null ? "{...}" : "null")) + ','
					+ (objectDefinition != null ? "{...}" : "null") + ',' + tileX + ',' + tileY + ',' + lastTick + ',' + layer + ','
					+ sizeX + ',' + useAltTiles + ',' + width + ',' + height + ',' + shape + ',' + orientation) + ')');
		}
	}

	/**
	 * Writes a fixed preset into the settings. With the argument 1, which updateDetailLevel
	 * passes, both dontCare ^ 6 and dontCare + 6 evaluate to 7, matching the literal 7s.
	 * setting4572 receives the argument itself as its value.
	 */
	static final void resetPreferences(int dontCare) {
		ClientHolder.settings.applyState(ClientHolder.settings.setting4613, 1, dontCare ^ 6);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4598, 1, 7);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4606, 2, dontCare ^ 6);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4603, 2, dontCare ^ 6);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4595, 1, dontCare ^ 6);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4586, 1, 7);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4605, 1, 7);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4577, 1, dontCare ^ 6);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4572, dontCare, 7);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4579, 1, 7);
		ClientHolder.settings.applyState(ClientHolder.settings.idleState, 1, 7);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4592, 1, dontCare + 6);

		ClientHolder.settings.applyState(ClientHolder.settings.setting4601, 0, dontCare ^ 6);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4589, 1, 7);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4574, 0, 7);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4578, 0, dontCare + 6);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4584, 1, dontCare ^ 6);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4573, 0, 7);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4580, 0, dontCare ^ 6);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4583, 1, 7);
		ChunkParser.updateViewport(2);
		ClientHolder.settings.applyState(ClientHolder.settings.actionState, 1, 7);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4594, 3, 7);
		MapHeight.setup(4);
		Bounds2.reset(-14933);
		// Set last, after the settings, viewport and map setup above have run.
		BaseTexture.initialized = true;
	}

	@Override
	final boolean isInteractive(byte check) {
		if (check != 78) {
			isInteractive((byte) -81);
		}
		// Returns the inverse of the model's visibility, and true when there is no model.
		if (model != null) {
			return model.isVisible() ? false : true;
		}
		return true;
	}

	@Override
	final int getLevel(int k) {
		// A nonzero argument also nulls bufferCache, which is what drawModel's call with 45 does.
		if (k != 0) {
			bufferCache = null;
		}
		if (model == null) {
			return 0;
		}
		return model.getMaxLevel();
	}

	@Override
	public final void drawModel(RenderContext3 context, int i) {
		try {
			if (i != -821) {
				getLevel(45);
			}
			RasterBase vnode;
			if (pendingModel == null && preloadable) {
				RouteFinder2 obj = buildModel(context, 0, 262144, true);
				if (obj == null) {
					vnode = null;
				} else {
					vnode = obj.routeSettings;
				}
			} else {
				vnode = pendingModel;
				pendingModel = null;
			}
			if (vnode != null) {
				ModelCache2.renderLayers(vnode, plane, lastTick, sizeX, null);
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "uu.BA(" + (context != null ? "{...}" : "null") + ',' + i + ')');
		}
	}
	
	// Resolves a class by name, rethrowing a missing class as NoClassDefFoundError.
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
