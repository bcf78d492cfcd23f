package unnamed;

/**
 * An animated ground decoration (location type 22): a SceneObjectBase whose model comes from an
 * ActorVisual (handler) so that it can play its animation. The statics hold the drift step and the
 * first tile x past the drawn area.
 */
final class ClipEndX extends SceneObjectBase implements Interface19 {
    /** Step the idle drift adds each time; 1 or -1. */
    static int delta;
    /** First tile x past the drawn area, clamped to the map. */
    static int maxX;
    ActorVisual handler;
    private RenderResult renderResult;
    private boolean ready = true;
    private boolean interactive;

    ClipEndX(RenderContext3 renderer, ObjectDefinition definition, int plane, int level, int lastTick, int depthOffset, int sizeX, boolean hidden, int orientation, int sequenceId) {
        super(lastTick, depthOffset, sizeX, plane, level, definition.ambientVolume);
        handler = new ActorVisual(renderer, definition, 22, orientation, plane, level, this, hidden, sequenceId);
        interactive = definition.interactType != 0 && !hidden;
    }

    @Override
    final int collectTiles(AnimationSequence[] out, int size) {
        return fillTileLocations((byte) 112, sizeX >> GlFramebuffer.scratchB, out, lastTick >> GlFramebuffer.scratchB);
    }

    @Override
    final boolean isVisible(byte guard) {
        return MapDataLoader.visibilityMap[RenderDistance.distance + (lastTick >> GlFramebuffer.scratchB) - GlShaderProgram.shaderFlagsA][(sizeX >> GlFramebuffer.scratchB) - NpcSync.lastMode + RenderDistance.distance];
    }

    /** An animated decoration shares no normals with its neighbours. */
    @Override
    final void attach(int x, RenderContext3 context, byte guard, int y, SceneEntity3 other, boolean flag, int z) {
    }

    @Override
    final boolean isVisibleAt(int guard, RenderContext3 context) {
        return TileOcclusionReader.isTileHidden(lastTick >> GlFramebuffer.scratchB, sizeX >> GlFramebuffer.scratchB, plane, -23199);
    }

    @Override
    final void update(byte guard) {
    }

    @Override
    final boolean isSolid(int guard) {
        return false;
    }

    @Override
    final boolean isStatic(int guard) {
        return ready;
    }

    @Override
    final int getSize(byte guard) {
        return handler.getCachedValue(-107);
    }

    @Override
    final boolean isInteractive(byte guard) {
        return false;
    }

    @Override
    final int getLevel(int guard) {
        return handler.getCachedWidth(2081);
    }

    @Override
    final boolean tryPlace(int x, int mode, RenderContext3 context, int y) {
        RenderBase model = handler.loadModel(131072, false, (byte) 98, false, context);
        if (model == null)
            return false;
        RenderTarget target = context.getFrameBuffer();
        target.fillRect(lastTick, depthOffset, sizeX);
        return !PlayerList.modernRendering ? model.drawFace(x, y, target, false, 0) : model.testHit(x, y, target, false, 0, Loader.frameCounter);
    }

    @Override
    final PlayerSettings createVisual(int guard, RenderContext3 renderer) {
        RenderBase model = handler.loadModel(2048, true, (byte) 94, false, renderer);
        if (model == null)
            return null;
        RenderTarget target = renderer.getFrameBuffer();
        target.fillRect(lastTick, depthOffset, sizeX);
        PlayerSettings visual = SizedEntry.acquireBuffer(1, 1, interactive);
        int tileX = lastTick >> 9;
        int tileY = sizeX >> 9;
        handler.drawOverlay(tileX, tileY, true, tileY, model, renderer, 3, tileX, target);
        if (!PlayerList.modernRendering)
            model.attachModel(target, visual.hitAreas[0], 0);
        else
            model.setModelPosition(target, visual.hitAreas[0], Loader.frameCounter, 0);
        if (handler.componentAnimator != null) {
            SpriteCacheClearer colorMap = handler.componentAnimator.getModelHolder();
            if (!PlayerList.modernRendering)
                renderer.setColorMap(colorMap);
            else
                renderer.setMaterial(colorMap, Loader.frameCounter);
        }
        ready = model.isReady() || handler.componentAnimator != null;
        if (renderResult == null)
            renderResult = ViewportClip.createModelView(sizeX, lastTick, 101, model, depthOffset);
        else
            ClientCounter.updateModelView(depthOffset, renderResult, model, lastTick, sizeX, 0);
        return visual;
    }

    @Override
    final RenderResult createModel(RenderContext3 context, byte guard) {
        return renderResult;
    }

    @Override
    final void render(byte guard, RenderContext3 context) {
        RenderBase model = handler.loadModel(262144, true, (byte) 124, false, context);
        if (model != null) {
            int tileX = lastTick >> 9;
            int tileY = sizeX >> 9;
            RenderTarget target = context.getFrameBuffer();
            target.fillRect(lastTick, depthOffset, sizeX);
            handler.drawOverlay(tileX, tileY, false, tileY, model, context, 3, tileX, target);
        }
    }

    @Override
    public final int getDefinitionId(byte guard) {
        return handler.definitionId;
    }

    @Override
    public final int getType(int guard) {
        return handler.renderType;
    }

    @Override
    public final int getOrientation(int guard) {
        return handler.sizeOffset;
    }

    @Override
    public final boolean needsRendering(int guard) {
        return handler.isCacheable(guard - 27413);
    }

    @Override
    public final void releaseModel(int guard) {
        renderResult = null;
    }

    @Override
    public final void render(RenderContext3 context, int guard) {
        handler.releaseRenderable(-81, context);
    }

    @Override
    public final void drawModel(RenderContext3 context, int guard) {
        handler.refresh(context, 29);
    }
}
