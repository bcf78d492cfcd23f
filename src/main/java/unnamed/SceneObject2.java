/*
 * Places a scene object whose model is built from an object definition and the terrain height maps
 * of its plane, and also holds several static helpers. The constructor derives its flags from the
 * definition and the settings, then calls loadModel once and keeps both the raster layer and the
 * render base. drawModel and render use that stored raster once; after that, only dynamic objects
 * load a fresh one. tryPlace and createVisual both position the context frame buffer at the object
 * before hit-testing or attaching. The static members poll pending load requests into the sound
 * mixer, search item definitions by name into shared result fields, and create render contexts
 * sized to a canvas.
 */
package unnamed;

import java.awt.Canvas;
import java.awt.Dimension;

/**
 * The id, orientation and size are held as short and byte fields, and each accessor reads them
 * back from those narrowed values.
 */
final class SceneObject2 extends Model implements Interface19 {
	private short objectId;
	private RenderResult renderResult;
	static int updateCounter = 0;
	private boolean interactable;
	private boolean flagged;
	private byte orientation;
	static ModelCache2 sendActionButton4 = new ModelCache2(73, 8);
	/**
	 * Raster layer from the constructor's loadModel, which drawModel or render uses once and then
	 * sets to null.
	 */
	RasterBase model;
	/**
	 * Stays null when loadModel returned null, and each query method then falls back to a default
	 * such as 0, false or true.
	 */
	RenderBase renderBase;
	private boolean dynamic;
	private byte modelSize;
	/**
	 * Makes loadModel read the alternate landscapes instead of the regular height maps.
	 */
	private boolean preloaded;
	/**
	 * Builds a new three-element array on every call, in StringList, FileStore, ActionState order.
	 */
	static final TextAlignment[] getLocationTypes(byte i) {
		return (new TextAlignment[] {StringList.alignment, FileStore.alignment, ActionState.alignment});
	}
	@Override
	final int getLevel(int i) {
		if (i != 0)
			modelSize =(byte) 96;
		// An object without a render base reports level 0.
		if (renderBase == null)
			return 0;
		return renderBase.getMaxLevel();
	}
	SceneObject2(RenderContext3 renderContext, ObjectDefinition definition
			, int startX, int startY, int tick, int offset
			, int size, boolean preload, int sizeValue, int rotation
			, boolean flag) {
		super(tick, offset, size, startX, startY
				, SampleLookup.lookupSample(3, rotation, sizeValue));
		try {
			sizeX = size;
			flagged = flag;
			// The byte casts wrap values outside -128..127, and getType returns the signed
			// byte as stored.
			modelSize = (byte) sizeValue;
			lastTick = tick;
			orientation = (byte) rotation;
			objectId = (short) definition.id;
			// A preloaded object is never interactable, whatever its interact type.
			interactable = (definition.interactType != 0 && !preload);
			preloaded = preload;
			// An object is dynamic only if the context is loaded, the definition has a dynamic
			// model, the object is not preloaded and the animated-objects setting is nonzero.
			dynamic = (renderContext.isLoaded()
					&& definition.hasDynamicModel && !preloaded
					&& ClientHolder.settings.idleState
					.getState((byte) -80) != 0);
			// Bit 0x10000 is added only for flagged objects, and update later clears that same bit
			// from the render base mode.
			int mask = 2048;
			if (flagged)
				mask |= 0x10000;
			RouteFinder2 result
					= (this.loadModel
					(dynamic, renderContext, true, mask));
			// On a null result, model and renderBase both stay null.
			if (result != null) {
				model = result.routeSettings;
				renderBase = result.renderBase;
				if (flagged)
					renderBase = renderBase.derive((byte) 0, mask, false);
			}
		} catch (RuntimeException e) {
			// The wrapped message lists the arguments, with object arguments shown only as {...}
			// or null.
			throw ExceptionWrapper.wrap
					(e
							, (("bh.<init>("
							+ (renderContext != null ? "{...}" : "null"))
							+ ','
							+ (definition != null
							? "{...}" : "null"))
							+ ',' + startX + ',' + startY + ','
							+ tick + ',' + offset + ','
							+ size + ',' + preload + ','
							+ sizeValue + ',' + rotation + ','
							+ flag + ')');
		}
	}
	@Override
	public final int getDefinitionId(byte i) {
		if (i <= 58)
			return -45;
		// Masking undoes sign extension, so an id stored as short -1 comes back as 65535.
		return objectId & 0xffff;
	}
	/**
	 * Walks the pending request list. Finished tasks are disposed by sort key. Unfinished tasks
	 * are polled and decoded, and their audio output is handed to the sound mixer once.
	 */
	static final void processPendingRequests(int i) {
		if (i >= -28)
			searchByName(-123, null, false);
		for (SceneLoadRequest request
				= (SceneLoadRequest) (Selection.pendingRequests.getFirst
				((byte) -108));
			 request != null;
			 request = ((SceneLoadRequest)
					 (Selection.pendingRequests.getNext
							 ((byte) -100)))) {
			if (request.task.isFinished((byte) -90))
				BlockingInputStream.disposeComponent(request.sortKey, 10);
			else {
				request.task.poll(false);
				// A decode failure is reported and disposed, but the loop still reaches the
				// applied check for the same request.
				try {
					request.task.decode(-119);
				} catch (Exception exception) {
					ErrorReporter.report
							((byte) -96,
									"TV: " + request.sortKey, exception);
					BlockingInputStream.disposeComponent(request.sortKey, 10);
				}
				if (!request.applied && !request.cancelled) {
					VorbisAudioDecoder allocator
							= (request.task.getAudioStream
							((byte) -124));
					if (allocator != null) {
						TextureBuilder builder
								= allocator.getOutput(false);
						if (builder != null) {
							builder.setSlot(request.slotIndex, 101);
							LineCollectorFactory.soundMixer
									.addSound(builder);
							// Marking the request applied stops the sound being added again on
							// later polls, and a null stream or builder leaves it to be retried on
							// the next call.
							request.applied = true;
						}
					}
				}
			}
		}
	}
	@Override
	final boolean tryPlace(int x, int level
			, RenderContext3 renderContext, int y) {
		try {
			// Any level other than 0 counts as a hit without testing.
			if (level != 0)
				return true;
			// Requests the renderable with mask 131072, which may load a model that is not cached
			// on this object.
			RenderBase renderable
					= this.getRenderable((byte) 37, 131072, renderContext);
			if (renderable == null)
				return false;
			RenderTarget target = renderContext.getFrameBuffer();
			// The frame buffer is positioned at this object before testing, and again in
			// createVisual before attaching.
			target.fillRect(lastTick, depthOffset, sizeX);
			// The legacy path tests faces, while modern rendering also passes the loader frame
			// counter.
			if (!PlayerList.modernRendering)
				return renderable.drawFace(x, y, target, false, 0);
			return renderable.testHit(x, y, target, false, 0, Loader.frameCounter);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "bh.J(" + x + ',' + level + ',' + (renderContext != null ? "{...}" : "null") + ',' + y + ')');
		}
	}
	@Override
	final boolean isInteractive(byte i) {
		if (i != 78)
			dynamic = false;
		// Returns false only when a render base exists and is visible.
		if (renderBase != null) {
			if (renderBase.isVisible())
				return false;
			return true;
		}
		return true;
	}
	@Override
	final boolean isStatic(int i) {
		if (i >= -33)
			renderResult = null;
		// Readiness comes from the render base, and an object without one is never static.
		if (renderBase != null)
			return renderBase.isReady();
		return false;
	}
	@Override
	final void render(byte i, RenderContext3 renderContext) {
		try {
			if (i != 8)
				getType(50);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "bh.D("
					+ i + ',' + (renderContext != null ? "{...}" : "null") + ')');
		}
	}
	@Override
	public final boolean needsRendering(int i) {
		if (i != 27356)
			return true;
		return dynamic;
	}
	static final void setTargetX(int i, int extra) {
		StringHashUtils.counter = i;
	}
	@Override
	final boolean isSolid(int i) {
		if (i != 1)
			interactable = true;
		return flagged;
	}
	static int pendingCount = 0;
	/**
	 * Reuses the cached render base when the context maps its mode and the requested mask to index
	 * 0. Otherwise it loads a new model for that mask and returns it without storing it, so every
	 * mismatch loads again.
	 */
	private final RenderBase getRenderable(byte i, int mask, RenderContext3 renderContext) {
		try {

			if (renderBase != null && renderContext.getIndex(renderBase.getMode(), mask) == 0)
				return renderBase;

			if (i != 37)
				renderBase = null;
			RouteFinder2 result = loadModel(false, renderContext, true, mask);
			if (result == null)
				return null;
			return result.renderBase;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, ("bh.V(" + i + ','
					 + mask + ','
					 + (renderContext != null ? "{...}" : "null"))
					 + ')');
		}
	}
	@Override
	public final void releaseModel(int i) {
		// Flushes the render base's buffers and keeps the reference, so later calls still see it.
		if (renderBase != null)
			renderBase.flush();
		if (i != -29705)
			preloaded = true;
	}
	@Override
	public final void drawModel(RenderContext3 renderContext,int mode){
		try {
			if (mode != -821)
				getOrientation(-101);
			RasterBase raster;
			// The stored raster is drawn once and then cleared. A dynamic object then loads a
			// fresh raster with mask 262144 on each call, while a static one draws nothing.
			if (model == null && dynamic) {
				RouteFinder2 result
						= loadModel(true, renderContext, true, 262144);
				if (result == null)
					raster = null;
				else
					raster = result.routeSettings;
			}
			else {
				raster = model;
				model = null;
			}
			if (raster != null)
				ModelCache2.renderLayers
						(raster, plane, lastTick, sizeX, null);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap
					(e,
							(("bh.BA("
									+ (renderContext != null ? "{...}" : "null"))
									+ ',' + mode + ')'));
		}
	}
	/**
	 * Without a canvas, the context is created with width and height 0. Pending requests are
	 * processed first when processPending is true.
	 */
	static final RenderContext3 createRenderer(Archive cacheArchive, RasterSource textureSource, int quality, boolean processPending, Canvas canvas, int renderMode) {
		try {
			int width = 0;
			int height = 0;
			if (processPending)
				processPendingRequests(-41);
			if (canvas != null) {
				Dimension size = canvas.getSize();
				width = size.width;
				height = size.height;
			}
			return (RenderContext3.createRenderContext
					(5, canvas, textureSource, cacheArchive
							, renderMode, height, width, quality));
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, ("bh.L("
					 + (cacheArchive != null ? "{...}" : "null"))
					 + ',' + (textureSource != null ? "{...}" : "null")
					 + ',' + quality + ',' + processPending + ','
					 + (canvas != null ? "{...}" : "null")
					 + ',' + renderMode + ')');
		}
	}
	@Override
	final void update(byte i) {
		// Clears the flag and removes bit 0x10000 from the render base mode, so a mode of 0x10800
		// becomes 0x800.
		flagged = false;
		if (i > -59)
			orientation = (byte) 100;
		if (renderBase != null)
			renderBase.setSpeed(~0x10000 & renderBase.getMode());
	}
	public static void clearCaches(int i) {
		typeTables = null;
		if (i != 65535)
			settings = null;
		sendActionButton4 = null;
		// settings is set to null whatever the argument is.
		settings = null;
	}
	@Override
	final void attach(int offsetY, RenderContext3 renderContext, byte check, int offsetX, SceneEntity3 entity, boolean blend, int offsetZ){
		try {
			// A neighbouring SceneObject2 contributes its render base and a LocationEntity its
			// model. Other entity types are ignored, and nothing is drawn when either side has no
			// model.
			if (!(entity instanceof SceneObject2)) {
				if (entity instanceof LocationEntity) {
					LocationEntity location
							= (LocationEntity) entity;
					if (renderBase != null
							&& location.model != null)
						renderBase.drawFrom(location.model
								, offsetX, offsetY, offsetZ
								, blend);
				}
			}
			else {
				SceneObject2 other
						= (SceneObject2) entity;
				if (renderBase != null
						&& other.renderBase != null)
					renderBase.drawFrom
							(other.renderBase, offsetX, offsetY, offsetZ, blend);
			}
			if (check < 80)
				getSize((byte) -51);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap
					(e, ("bh.R(" + offsetY
							+ ','
							+ (renderContext != null ? "{...}" : "null")
							+ ',' + check + ',' + offsetX + ','
							+ (entity != null ? "{...}" : "null")
							+ ',' + blend + ',' + offsetZ + ')'));
		}
	}
	@Override
	final int getSize(byte i) {
		// Reports the render base's base value, or 0 without a render base.
		if (renderBase != null)
			return renderBase.getBase();
		return 0;
	}
	@Override
	final PlayerSettings createVisual(int i, RenderContext3 renderContext) {
		try {
			if (renderBase == null)
				return null;
			if (i <= 95)
				searchByName(-107, null, false);
			// Moves the frame buffer to this object's position, as tryPlace does, before attaching
			// to the first hit area of a one-slot buffer.
			RenderTarget target = renderContext.getFrameBuffer();
			target.fillRect(lastTick, depthOffset, sizeX);
			PlayerSettings snapshot
					= SizedEntry.acquireBuffer(1, 1, interactable);
			if (PlayerList.modernRendering)
				renderBase.setModelPosition
						(target, snapshot.hitAreas[0]
								, Loader.frameCounter, 0);
			else
				renderBase.attachModel(target
						, snapshot.hitAreas[0], 0);
			return snapshot;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap
					(e,
							"bh.F(" + i + ','
									+ (renderContext != null ? "{...}" : "null") + ')');
		}
	}
	@Override
	public final int getOrientation(int i) {
		if (i != 25628)
			getOrientation(-6);
		// The orientation is returned as the signed byte that was stored.
		return orientation;
	}
	/**
	 * Collects the ids of cacheable item definitions whose description contains the query,
	 * ignoring case. It publishes them through Clan.shortsB and LightEffect.counter and passes
	 * their names to showResults.
	 */
	static final void searchByName(int i, String string, boolean extended) {
		try {
			if (i != 26635)
				typeTables = null;
			string = string.toLowerCase();
			short[] matches = new short[16];
			int count = 0;
			// Extended searches scan ids from 32768 for countSecondary entries; normal searches
			// scan from 0 for countPrimary.
			int start = !extended ? 0 : 32768;
			int end = ((!extended ? ProgramExit.definitionCache.countPrimary : ProgramExit.definitionCache.countSecondary) + start);
			for (int id = start; end > id; id++) {
				ItemDefinition item = ProgramExit.definitionCache.loadDefinition(id, -32769);
				// With i equal to 26635, the argument here is 26635 - 31413 = -4778, the same
				// value used for the result names below.
				if (item.cacheable && (item.describeOptions(i - 31413).toLowerCase().indexOf(string)) != -1) {
					// too many matches: clear the results
					if (count >= 50) {
						// A counter of -1 marks an overflow, which is distinct from 0 for no
						// matches. Up to 50 matches are kept, and the 51st aborts the search.
						Clan.shortsB = null;
						LightEffect.counter = -1;
						return;
					}
					if (matches.length <= count) {
						// Capacity doubles from 16 to 32 to 64, so 50 matches sit in a 64-slot
						// array.
						short[] grown = new short[matches.length * 2];
						for (int index = 0; count > index; index++)
							grown[index] = matches[index];

						matches = grown;
					}
					matches[count++] = ((short) id);
				}
			}
			ViewportClip.frameCounter = 0;
			Clan.shortsB = matches;
			LightEffect.counter = count;

			// Names are sized to the match count, not to the array length, so trailing unused
			// slots are skipped.
			String[] names = new String[LightEffect.counter];
			for (int index = 0; LightEffect.counter > index; index++)
				names[index] = (ProgramExit.definitionCache.loadDefinition(matches[index], -32769).describeOptions(-4778));
			ModelData3.showResults(names, -10983, Clan.shortsB);
		} catch (RuntimeException e) {

			throw ExceptionWrapper.wrap(e, "bh.DA(" + i + ',' + (string != null ? "{...}" : "null") + ',' + extended + ')');
		}
	}
	static final boolean hasFlag(int i, int value, byte check) {

		if (check > -8)
			updateCounter = 62;
		// Tests only bit 0x20 of i: 0x24 gives true and 0x04 gives false.
		if ((i & 0x20) == 0)
			return false;
		return true;
	}
	@Override
	public final int getType(int i) {
		if (i != -1415)
			return -71;
		// Returns the signed byte size set in the constructor.
		return modelSize;
	}

	/**
	 * Fetches the definition by unsigned id and picks a landscape and an upper height map for the
	 * object's plane. It then asks the definition for a model at this object's position,
	 * orientation and size.
	 */
	private final RouteFinder2 loadModel(boolean dynamicLoad, RenderContext3 renderContext, boolean keepFlags, int mask) {
		try {
			ObjectDefinition definition
					= (ResourceCache5Holder.resourceCache5
					.getObjectDefinition(0xffff & objectId, 0));
			// Every call in this file passes keepFlags as true, so this update is skipped there.
			if (!keepFlags)
				update((byte) 1);
			Landscape upperLandscape
					= null;
			Landscape landscape = null;
			// A preloaded object pairs the alternate landscape of its plane with height map 0 as
			// its upper layer.
			if (preloaded) {
				landscape
						= AltTileGrid.altLandscapes[plane];
				upperLandscape = RandomUtils.heightMaps[0];
			}
			else {
				// Plane 3 gets no upper map; lower planes use the map one level above.
				if (plane < 3)
					upperLandscape
							= (RandomUtils.heightMaps
							[plane - -1]);
				landscape
						= RandomUtils.heightMaps[plane];
			}
			return (definition.getModelForRender
					(lastTick, dynamicLoad, upperLandscape
							, mask, depthOffset, (byte) -119
							, landscape, renderContext
							, orientation, null, modelSize, sizeX));
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e
					, ("bh.A(" + dynamicLoad + ','
							 + (renderContext != null ? "{...}" : "null")
							 + ',' + keepFlags + ',' + mask + ')'));
		}
	}
	@Override
	final RenderResult createModel(RenderContext3 renderContext, byte i) {
		try {
			if (i != -41)
				getLevel(118);
			// Created once and reused until isStatic is called with an argument of -33 or more,
			// which resets it. With i equal to -41, the value i ^ 0xffffff9a is 77.
			if (renderResult == null)
				renderResult = ViewportClip.createModelView
						(sizeX, lastTick, i ^ 0xffffff9a
								, this.getRenderable((byte) 37, 0, renderContext)
								, depthOffset);
			return renderResult;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap
					(e, (("bh.Q("
							+ (renderContext != null ? "{...}" : "null"))
							+ ',' + i + ')'));
		}
	}
	static final void setCameraOffset(int x, int y, boolean processed) {
		// Pending requests are processed first unless processed is true.
		if (!processed)
			processPendingRequests(-59);
		// Stores the coordinates relative to the scene origin: x 3200 with originX 3136 gives 64.
		BinaryCodec.cachedIndex = y - SceneOrigin.originY;
		ClientState.cacheVersion = -SceneOrigin.originX + x;
	}
	@Override
	public final void render(RenderContext3 renderContext,int i) {
		try {
			RasterBase raster;
			// Follows the same use-once-then-reload rule as drawModel, but draws through
			// RenderBase2Sub3.
			if (model == null && dynamic) {
				RouteFinder2 result
						= loadModel
						(true, renderContext, true, 262144);
				if (result == null)
					raster = null;
				else
					raster = result.routeSettings;
			}
			else {
				raster = model;
				model = null;
			}
			if (raster != null)
				RenderBase2Sub3.drawLayers
						(raster, plane, lastTick, sizeX, null);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "bh.P(" + (renderContext != null ? "{...}" : "null") + ',' + i + ')');
		}
	}
	/**
	 * Fifteen rows of two to six entries each. clearCaches sets the table to null, as does
	 * searchByName when its first argument is not 26635.
	 */
	static int[][] typeTables = {
			{2, 4}, {2, 4}, {5, 2, 4},
			{4, 5, 2}, {2, 4, 5}, {5, 2, 4},
			{1, 6, 2, 5}, {1, 6, 7, 1}, {6, 7, 1, 1},
			{0, 8, 9, 8, 9, 4}, {8, 9, 4, 0, 8, 9},
			{2, 10, 0, 10, 11, 11}, {2, 4},
			{1, 6, 7, 1}, {1, 6, 7, 1}};

	static long timestamp;

	/**
	 * clearCaches sets this to null on every call.
	 */
	static String settings = null;

}
