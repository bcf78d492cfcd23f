/*
 * Keeps the render state of one placed scene object: its definition id, animation controller, last
 * built model and an optional registered renderable with its layer flags. loadModel is the core:
 * it resolves the definition (following morphs), restarts the sequence when the resolved
 * definition changes, advances the animation through updateFrame, then reuses the cached static
 * model or builds a static or animated one from the current and next landscape. hitTest,
 * drawAnimated and attachVisual draw or test the model that loadModel returns. drawOverlay drives
 * the ComponentAnimator for the model's lights and textures, and setSequence chooses and applies
 * the animation sequence.
 */
package unnamed;

final class ActorVisual {
  /**
   * Created in the constructor before the first setSequence call, so it is never null in the
   * instance methods.
   */
  private AnimationController animationController;
  /**
   * Result of the last built model's getBase(); zero after a failed build.
   */
  private int             cachedValue = 0;
  ComponentAnimator componentAnimator;
  /**
   * Per-layer flags passed with the renderable to drawLayers and renderLayers; allocated with four
   * entries only on the animated caching path and dropped whenever the renderable is.
   */
  private boolean[]       layerFlags;
  int        sizeOffset;
  private byte            levelIndex;
  /**
   * Renderable registered by renderLayers while cacheValid is true; drawLayers is called on it
   * before it is replaced or released.
   */
  private RasterBase            renderable;
  private int   cachedWidth;
  /**
   * Id of the definition resolved on the last load, -1 before the first load or after a morph
   * resolved to null; a mismatch marks a definition change.
   */
  private int             lastSequenceId;
  private WorldData          textureSource;
  /**
   * True while the current renderable matches the current frame; any sequence change, a rebuild or
   * idle state 2 during animation clears it.
   */
  private boolean         cacheValid;
  private SceneEntity3    sceneEntity;
  private boolean         forceBase = false;
  int             renderType;
  int             definitionId;
  /**
   * While set, a definition change does not restart the sequence; it is set when the constructor
   * gets an explicit sequence and cleared once that sequence finishes.
   */
  private boolean         locked;
  /**
   * Last static model, reused while its mode covers the requested flags and the definition is
   * unchanged; always null after an animated build.
   */
  private RenderBase              cachedModel;
  private int             lastUpdateTick;
  /**
   * Fixed at construction; caching is never granted when false.
   */
  private boolean         cacheable;
  private byte            level;

  /**
   * Loads the frame sprites lazily once all three archive files are ready and any of them is still
   * missing, then, only when guard is 11062, tiles the bottom edge between two bottom corners and
   * the left and right edges below topOffset.
   */
  static final void drawBorderSprites(int height, int guard, int x, int y,
				      RenderContext3 context, int width, int topOffset) {
    try {
      if ((SpriteSet.tileSprite == null
	   || TerrainLightMap.sideSprite == null
	   || BlendThree.cornerSprite == null)
	  && AnimationController.archive.isFileReady(PlayerMovementBase
						    .pendingMoveState, -121)
	  && AnimationController.archive.isFileReady
	  (LoginHandler.chatRank, guard ^ 0x2b44)
	  && AnimationController.archive.isFileReady
	  (BaseRegionX.baseRegionId, 93)) {
	IndexedSprite sideImage
	    = IndexedSprite.loadSpriteWithId(AnimationController.archive,
					       LoginHandler.chatRank, 0);
	TerrainLightMap.sideSprite
	    = context.createModelFromNode(sideImage, true);
	// The flip mutates the loaded image after the left sprite was built from it, so the right
	// sprite is its mirror; the same order makes the second corner the mirror of the first.
	sideImage.flipHorizontal();
	CollisionMap.rightSprite
	    = context.createModelFromNode(sideImage, true);
	SpriteSet.tileSprite
	    = context.createModelFromNode
		  (IndexedSprite.loadSpriteWithId(AnimationController.archive,
						  PlayerMovementBase.pendingMoveState,
						  0), true);
	IndexedSprite cornerImage
	    = IndexedSprite.loadSpriteWithId(AnimationController.archive,
					       BaseRegionX.baseRegionId, 0);
	BlendThree.cornerSprite
	    = context.createModelFromNode(cornerImage, true);
	cornerImage.flipHorizontal();
	BaseDefinition.sprite
	    = context.createModelFromNode(cornerImage, true);
      }
      if (guard == 11062
	  && (SpriteSet.tileSprite != null
	      && TerrainLightMap.sideSprite != null)
	  && BlendThree.cornerSprite != null) {
	// Whole tiles that fit between the corners, the remainder being left empty. Example: width
	// 200, corner width 16, tile width 24 gives (200 - 32) / 24 = 7 tiles starting at x + 16,
	// bottom-aligned at y + height - tileHeight.
	int k
	    = (width + -(2 * BlendThree.cornerSprite
				.getWidth()))
	      / SpriteSet.tileSprite.getWidth();
	for (int column = 0; column < k; column++)
	  SpriteSet.tileSprite.fillPixelSimple(x + (BlendThree.cornerSprite
							   .getWidth())
					    - -(column
						* (SpriteSet.tileSprite
						   .getWidth())),
					-(SpriteSet.tileSprite.getHeight())
					    + y - -height);
	// Side rows from y + topOffset down to the corner. Example: height 150, topOffset 20, corner
	// height 16, side height 32 gives (150 - 20 - 16) / 32 = 3 rows.
	int rows
	    = (-topOffset
	       + (height + -BlendThree.cornerSprite.getHeight()))
	      / TerrainLightMap.sideSprite.getHeight();
	for (int row = 0; rows > row; row++) {
	  TerrainLightMap.sideSprite.fillPixelSimple(x,
					  (y - -topOffset
					   + ((TerrainLightMap.sideSprite
					       .getHeight())
					      * row)));
	  CollisionMap.rightSprite.fillPixelSimple((-(CollisionMap.rightSprite.getWidth())
					 + x + width),
					y + topOffset
					+ (TerrainLightMap.sideSprite
						   .getHeight()) * row);
	}
	BlendThree.cornerSprite.fillPixelSimple(x,
					      (-(BlendThree.cornerSprite
						 .getHeight()) + height + y));
	BaseDefinition.sprite.fillPixelSimple((x
							    + width
							    - (BlendThree
								.cornerSprite
								.getWidth())),
							   (y
							    + -(BlendThree
								.cornerSprite
								.getHeight()))
							       - -height);
      }
    } catch (RuntimeException runtimeexception) {
      // Rethrows with the method's arguments, objects shown only as present or null.
      throw ExceptionWrapper.wrap(runtimeexception,
				  ("lba.H(" + height + ',' + guard + ',' + x + ','
				   + y + ',' + (context != null ? "{...}"
						   : "null")
				   + ',' + width + ',' + topOffset + ')'));
    }
  }

  static int xorInts(int first, int second) {
    return first ^ second;
  }
  
  /**
   * Callers must pass a value below -53; -53 or more yields -70 instead of the cached value.
   */
  final int getCachedValue(int i) {
    if (i >= -53)
      return -70;
    return cachedValue;
  }
  
  /**
   * Arguments above -45 also drop layerFlags as a side effect.
   */
  final boolean isCacheable(int i) {
    if (i > -45)
      layerFlags = null;
    return cacheable;
  }
  
  final void refresh(RenderContext3 context, int i) {
    try {
      // With skipUncached set, this returns early and builds nothing unless caching is granted, so
      // it only refreshes the registered renderable.
      loadModel(262144, true, (byte) 113, true, context);
    } catch (RuntimeException runtimeexception) {
      throw ExceptionWrapper.wrap(runtimeexception,
				  ("lba.A(" + (context != null ? "{...}" : "null") + ','
				   + i + ')'));
    }
  }
  
  /**
   * No-op when nothing is registered; otherwise removes the renderable at the entity's position
   * and level, then drops it and its flags.
   */
  final void releaseRenderable(int i, RenderContext3 context) {
    try {
      if (renderable != null) {
	RenderBase2Sub3.drawLayers(renderable, levelIndex,
						    sceneEntity.sizeY,
						    sceneEntity.sizeX, layerFlags);
	layerFlags = null;
	renderable = null;
      }
    } catch (RuntimeException runtimeexception) {
      throw ExceptionWrapper.wrap(runtimeexception,
				  ("lba.E(" + i + ','
				   + (context != null ? "{...}" : "null") + ')'));
    }
  }
  
  final void setLocked(int i, boolean bool) {
    locked = bool;
    // With -1 the sequence is picked from the definition; loop flag 1 is passed, though the
    // definition's own setting replaces it.
    setSequence(i, 65, false, 1);
  }
  
  /**
   * cache asks to register the result as the renderable; skipUncached returns null without
   * building when caching is not granted. flags are mode bits the model must support.
   */
  final RenderBase loadModel(int flags, boolean cache,
					     byte mode, boolean skipUncached,
					     RenderContext3 context) {
	
    try {
      ObjectDefinition definition
	  = ResourceCache5Holder.resourceCache5.getObjectDefinition(definitionId, 0);
      // A morphing definition is swapped for its current impostor; the variable source depends on
      // whether frameCounter is 3.
      if (definition.morphIds != null)
	definition = definition.getImpostor((byte) -116,
					(EntityRenderer.frameCounter != 3
					 ? SequenceTable.varStore
					 : ObjectDefinition.modelSource));
      if (definition == null) {
	releaseRenderable(-105, context);
	lastSequenceId = -1;
	return null;
      }
      // Unless locked, a changed definition gets a forced fresh sequence, and the old model no
      // longer applies.
      if (!locked && lastSequenceId != definition.id) {
	setSequence(-1, -117, true, 0);
	cachedModel = null;
	cacheValid = false;
      }
      // Runs before the cache decision so that a frame change can clear cacheValid first.
      updateFrame(sceneEntity, 0);
      if (cache)
	cache
	    &= (!cacheValid & cacheable
		& (ClientHolder.settings.idleState.getState((byte) -80) != 0));
      if (skipUncached && !cache) {
	lastSequenceId = definition.id;
	return null;
      }
      if (cache) {
	// The stale renderable is removed before a new one is registered below.
	RenderBase2Sub3.drawLayers(renderable, levelIndex,
						    sceneEntity.sizeY,
						    sceneEntity.sizeX, layerFlags);
	cacheValid = false;
      }
      if (mode <= 89)
	levelIndex = (byte) 75;
      Landscape landscape
	  = ObjectDefinition6.landscapes[levelIndex];
      Landscape nextLandscape;
      // The landscape one level up, or none at level 3; forceBase always uses the first height map
      // instead.
      if (forceBase)
	nextLandscape = RandomUtils.heightMaps[0];
      else
	nextLandscape
	    = (levelIndex < 3
	       ? ObjectDefinition6.landscapes[levelIndex + 1]
	       : null);
      RenderBase model = null;
      if (!animationController.hasSequence((byte) -20)) {
	// Reuse needs every requested bit present in the cached mode, e.g. flags 262144 against a mode
	// holding that bit.
	if (cachedModel != null && flags == (flags
						   & cachedModel.getMode())
	    && lastSequenceId == definition.id)
	  model = cachedModel;
	else {
	  if (cachedModel != null)
	    flags |= cachedModel.getMode();
	  // Type 11 is built as type 10 with sizeOffset raised by 4 (2 becomes 6); the height is
	  // interpolated at the entity's position.
	  RouteFinder2 result
	      = definition.getModelForRender(sceneEntity.sizeY, cache,
						      nextLandscape, flags,
						      (landscape.interpolateHeight
						       (sceneEntity.sizeX, 0,
							sceneEntity.sizeY)),
						      (byte) -121, landscape, context,
						      (renderType != 11
						       ? sizeOffset
						       : 4 - -sizeOffset),
						      textureSource,
						      renderType != 11 ? renderType : 10,
						      sceneEntity.sizeX);
	  if (result != null) {
	    cachedModel = model = result.renderBase;
	    if (cache) {
	      layerFlags = null;
	      renderable = result.routeSettings;
	      ModelCache2.renderLayers(renderable, levelIndex,
						    sceneEntity.sizeY,
						    sceneEntity.sizeX, null);
	      cacheValid = true;
	    }
	    cachedValue = model.getBase();
	    cachedWidth = model.getMaxLevel();
	  } else {
	    // A failed build clears the model, the renderable and the derived values together.
	    renderable = null;
	    cachedModel = null;
	    cachedWidth = 0;
	    layerFlags = null;
	    cachedValue = 0;
	  }
	}
      } else {
	// Animated frames are rebuilt every load; caching only adds the 262144 bit.
	if (cache)
	  flags |= 262144;
	model = definition.getAnimatedModel
		 ((byte) 108, context, nextLandscape,
		  sceneEntity.sizeY,
		  (landscape.interpolateHeight(sceneEntity.sizeX, 0,
				       sceneEntity.sizeY)),
		  animationController, renderType != 11 ? renderType : 10,
		  landscape, textureSource,
		  (renderType != 11
		   ? sizeOffset : sizeOffset + 4),
		  sceneEntity.sizeX, flags);
	if (model != null) {
	  if (cache) {
	    if (layerFlags == null)
	      layerFlags = new boolean[4];
	    // The new frame replaces the previous renderable through clipTo before being registered
	    // with the layer flags.
	    renderable = model.clipTo(renderable);
	    ModelCache2.renderLayers(renderable, levelIndex,
						  sceneEntity.sizeY,
						  sceneEntity.sizeX,
						  layerFlags);
	    cacheValid = true;
	  }
	  cachedValue = model.getBase();
	  cachedWidth = model.getMaxLevel();
	} else {
	  cachedWidth = 0;
	  cachedValue = 0;
	  layerFlags = null;
	  renderable = null;
	}
	// Animated models are never reused, so no cache entry is kept.
	cachedModel = null;
      }
      // Recorded last so the change test in the next load compares against this call's definition.
      lastSequenceId = definition.id;
      return model;
    } catch (RuntimeException runtimeexception) {
      throw ExceptionWrapper.wrap(runtimeexception,
				  ("lba.B(" + flags + ',' + cache + ','
				   + mode + ',' + skipUncached + ','
				   + (context != null ? "{...}" : "null") + ')'));
    }
  }
  
  final void setTextureSource(WorldData source, int i) {
    try {
      textureSource = source;
      if (i != 0)
	isCacheable(6);
      // The cached model was built with the old source, so the next load rebuilds.
      cachedModel = null;
    } catch (RuntimeException runtimeexception) {
      throw ExceptionWrapper.wrap(runtimeexception,
				  ("lba.F(" + (source != null ? "{...}"
					       : "null") + ',' + i + ')'));
    }
  }
  
  /**
   * With no active sequence, picks one from the definition; otherwise advances by the ticks since
   * the last update. A finished sequence is cleared, unlocks, and a new one is picked. The tick
   * stamp is taken on every path.
   */
  private final void updateFrame(SceneEntity3 entity, int i) {
    try {
      if (!animationController.hasSequence((byte) -20))
	setSequence(-1, 54, false, 0);
      else if (animationController.advance((byte) -108,
						       (-lastUpdateTick
							+ ResourceCache8.blinkTimer))) {
	// In idle state 2 any frame change invalidates the registered renderable.
	if (ClientHolder.settings.idleState.getState((byte) -80) == 2)
	  cacheValid = false;
	if (animationController.isFinished(-113)) {
	  animationController.setSequenceSimple((byte) -120, -1);
	  locked = false;
	  setSequence(-1, i ^ 0x36, false, 0);
	}
      }
      if (i != 0)
	isCacheable(-76);
      lastUpdateTick = ResourceCache8.blinkTimer;
    } catch (RuntimeException runtimeexception) {
      throw ExceptionWrapper.wrap(runtimeexception,
				  ("lba.K(" + (entity != null ? "{...}"
					       : "null") + ',' + i + ')'));
    }
  }
  
  final int getCachedWidth(int i) {
    // Any argument other than 2081 also drops the cached model.
    if (i != 2081)
      cachedModel = null;
    return cachedWidth;
  }
  
  /**
   * Acts only for part type 3. A new animator is obtained when none exists or the old one
   * finished, the model has lights or textures, and the definition resolves. animate syncs the
   * animator to the current tick; otherwise only its start time moves. Its position is set either
   * way.
   */
  final void drawOverlay(int x, int height, boolean animate, int z,
			 RenderBase model, RenderContext3 context,
			 int partType, int y, RenderTarget target) {
    try {
      if (partType == 3) {
	TexturedFace[] lights = model.getLights();
	ModelLabel[] textures = model.getTextures();
	if ((componentAnimator == null
	     || componentAnimator.finished)
	    && (lights != null || textures != null)) {
	  ObjectDefinition definition
	      = ResourceCache5Holder.resourceCache5.getObjectDefinition(definitionId, 0);
	  if (definition.morphIds != null)
	    definition = definition.getImpostor((byte) -124,
					    (EntityRenderer.frameCounter == 3
					     ? ObjectDefinition.modelSource
					     : SequenceTable.varStore));
	  if (definition != null)
	    componentAnimator = ComponentAnimator.obtain(ResourceCache8.blinkTimer, true);
	}
	if (componentAnimator != null) {
	  model.setCamera(target);
	  if (animate)
	    componentAnimator.sync(context, ResourceCache8.blinkTimer, lights,
				   textures, false);
	  else
	    componentAnimator.setStartTime(ResourceCache8.blinkTimer);
	  componentAnimator.setLevel(level, x, y, z, height);
	}
      }
    } catch (RuntimeException runtimeexception) {
      throw ExceptionWrapper.wrap(runtimeexception,
				  ("lba.G(" + x + ',' + height + ',' + animate
				   + ',' + z + ','
				   + (model != null ? "{...}" : "null") + ','
				   + (context != null ? "{...}" : "null") + ','
				   + partType + ',' + y + ','
				   + (target != null ? "{...}" : "null") + ')'));
    }
  }
  
  /**
   * Tests the point (x, y) against the model of an animated location placed at (sceneX, sceneY,
   * sceneZ); false while the model is not loaded.
   */
  final boolean hitTest(int x, int y, RenderContext3 context, int sceneX, int sceneY, int sceneZ) {
    // A fresh load without caching; 131072 is the mode requested for hit testing.
    RenderBase model = loadModel(131072, false, (byte) 98, false, context);
    if (model == null)
      return false;
    RenderTarget target = context.getFrameBuffer();
    target.fillRect(sceneX, sceneY, sceneZ);
    // Legacy and modern renderers use different hit tests; the modern one also takes the frame
    // counter.
    return !PlayerList.modernRendering ? model.drawFace(x, y, target, false, 0) : model.testHit(x, y, target, false, 0, Loader.frameCounter);
  }

  /**
   * Places an animated location's loaded model at (sceneX, sceneY, sceneZ), syncs its overlay
   * (x, height, z, y go to drawOverlay) and attaches it to a new one-area hit buffer; the animator's
   * colour map goes to the renderer.
   */
  final PlayerSettings attachVisual(RenderBase model, RenderContext3 renderer, int sceneX, int sceneY, int sceneZ, boolean interactive, int x, int height, int z, int y) {
    RenderTarget target = renderer.getFrameBuffer();
    target.fillRect(sceneX, sceneY, sceneZ);
    // A one-by-one buffer: the model goes into its single hit area.
    PlayerSettings visual = SizedEntry.acquireBuffer(1, 1, interactive);
    drawOverlay(x, height, true, z, model, renderer, 3, y, target);
    if (!PlayerList.modernRendering)
      model.attachModel(target, visual.hitAreas[0], 0);
    else
      model.setModelPosition(target, visual.hitAreas[0], Loader.frameCounter, 0);
    // The animator exists only if drawOverlay obtained one, now or earlier.
    if (componentAnimator != null) {
      SpriteCacheClearer colorMap = componentAnimator.getModelHolder();
      if (!PlayerList.modernRendering)
        renderer.setColorMap(colorMap);
      else
        renderer.setMaterial(colorMap, Loader.frameCounter);
    }
    return visual;
  }

  /** Creates the model view for the model at (sceneX, sceneY, sceneZ), or updates the held one. */
  final RenderResult modelView(RenderResult view, RenderBase model, int sceneX, int sceneY, int sceneZ) {
    // A null view makes a new one; otherwise the given view is updated and returned.
    if (view == null)
      return ViewportClip.createModelView(sceneZ, sceneX, 101, model, sceneY);
    ClientCounter.updateModelView(sceneY, view, model, sceneX, sceneZ, 0);
    return view;
  }

  /** Draws an animated location's model at (sceneX, sceneY, sceneZ) and advances its overlay. */
  final void drawAnimated(RenderContext3 context, int sceneX, int sceneY, int sceneZ, int x, int height, int z, int y) {
    // Loads with caching so the renderable stays current; draws nothing when no model is
    // available.
    RenderBase model = loadModel(262144, true, (byte) 124, false, context);
    if (model != null) {
      RenderTarget target = context.getFrameBuffer();
      target.fillRect(sceneX, sceneY, sceneZ);
      drawOverlay(x, height, false, z, model, context, 3, y, target);
    }
  }

  /**
   * An id of -1 asks for one picked from the definition; other ids are applied as given. If the
   * resolved morph has no model ids but the base definition has, the base is used. force keeps a
   * sequence that already belongs to the definition. The sequence restarts only when the
   * definition changed and its resetOnChange is set. A single model gives loop flag 1, several
   * give 0.
   */
  private final void setSequence(int sequenceId, int salt,
				 boolean force, int loopFlag) {
    int sequence = sequenceId;
    boolean reset = false;
    // ~sequence is 0 only for -1.
    if (~sequence == 0) {
      ObjectDefinition definition
	  = ResourceCache5Holder.resourceCache5.getObjectDefinition(definitionId, 0);
      ObjectDefinition original = definition;
      if (definition.morphIds != null)
	definition = definition.getImpostor((byte) -115,
					(EntityRenderer.frameCounter == 3
					 ? ObjectDefinition.modelSource
					 : SequenceTable.varStore));
      if (definition == null)
	return;
      // Clearing original when there is no morph makes the base fallback below apply only to
      // morphs.
      if (original == definition)
	original = null;
      if (!definition.hasModelIds(-35)) {
	if (original != null && original.hasModelIds(109)) {
	  if (force && animationController.hasSequence((byte) -20)
	      && (original.containsModelId((animationController
							  .getSequenceId(false)),
							 true)))
	    return;
	  if (lastSequenceId != definition.id)
	    reset = original.resetOnChange;
	  sequence = original.pickRandomModelId(-7224);
	  if (!original.hasMultipleModels(-2))
	    loopFlag = 1;
	  else
	    loopFlag = 0;
	}
      } else {
	if (force && animationController.hasSequence((byte) -20)
	    && (definition.containsModelId((animationController
							.getSequenceId(false)),
					       true)))
	  return;
	if (lastSequenceId != definition.id)
	  reset = definition.resetOnChange;
	sequence = definition.pickRandomModelId(-7224);
	if (!definition.hasMultipleModels(-2))
	  loopFlag = 1;
	else
	  loopFlag = 0;
      }
    }
    if (sequence == -1)
      animationController.setSequenceDefault(false, (byte) -113, -1);
    else {
      animationController.setSequence(loopFlag, sequence, 0, 0,
				      reset);
      // A new sequence invalidates the renderable and the cached model, and restarts the tick
      // count.
      cacheValid = false;
      cachedModel = null;
      lastUpdateTick = ResourceCache8.blinkTimer;
    }
  }

  ActorVisual(RenderContext3 context, ObjectDefinition definition,
	      int partType, int sizeOffset, int level, int levelIndex,
	      SceneEntity3 sceneEntity, boolean forceBase,
	      int sequenceId) {
    cachedWidth = 0;
    lastSequenceId = -1;
    cacheValid = false;
    locked = false;
    try {
      this.sceneEntity = sceneEntity;
      locked = sequenceId != -1;
      this.levelIndex = (byte) levelIndex;
      this.sizeOffset = sizeOffset;
      this.level = (byte) level;
      definitionId = definition.id;
      renderType = partType;
      this.forceBase = forceBase;
      // Caching needs a loaded context, a dynamic model and no forced base.
      cacheable
	  = (context.isLoaded() && definition.hasDynamicModel
	     && !this.forceBase);
      // Must exist before setSequence, which queries and sets it.
      animationController = new TaskNode(sceneEntity, false);
      setSequence(sequenceId, -38, false, 1);
    } catch (RuntimeException runtimeexception) {
      throw ExceptionWrapper.wrap(runtimeexception,
				  ("lba.<init>(" + (context != null ? "{...}"
						    : "null") + ','
				   + (definition != null ? "{...}"
				      : "null") + ',' + partType + ','
				   + sizeOffset + ',' + level + ','
				   + levelIndex + ','
				   + (sceneEntity != null ? "{...}"
				      : "null") + ',' + forceBase + ','
				   + sequenceId + ')'));
    }
  }
  
  @Override
  protected final void finalize() {
    // Lets the animator be reused once this object is collected.
    if (componentAnimator != null)
      componentAnimator.markReset();
  }
}
