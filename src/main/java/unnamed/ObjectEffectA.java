package unnamed;

/**
 * An animated location that covers a tile rectangle (the shapes 10 to 21): a TerrainEntity whose
 * model comes from an ActorVisual (handler) so that it can play its animation.
 */
final class ObjectEffectA extends TerrainEntity implements Interface19 {
    ActorVisual handler;
    private RenderResult renderResult;
    private boolean ready = true;
    private boolean interactive;

    ObjectEffectA(RenderContext3 renderer, ObjectDefinition definition, int plane, int level, int x, int height, int z, boolean hidden, int minTileX, int maxTileX, int minTileY, int maxTileY, int objectType, int orientation, int sequenceId) {
        super(plane, level, x, height, z, minTileX, maxTileX, minTileY, maxTileY, definition.mapIcon == 1, TerrainLightMap.pickFlag(false, objectType, orientation));
        handler = new ActorVisual(renderer, definition, objectType, orientation, plane, level, this, hidden, sequenceId);
        interactive = definition.interactType != 0 && !hidden;
    }

    /** An animated location shares no normals with its neighbours. */
    @Override
    final void attach(int x, RenderContext3 context, byte guard, int y, SceneEntity3 other, boolean flag, int z) {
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
        handler.drawOverlay(minX, maxY, true, maxX, model, renderer, 3, minY, target);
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
            RenderTarget target = context.getFrameBuffer();
            target.fillRect(lastTick, depthOffset, sizeX);
            handler.drawOverlay(minX, maxY, false, maxX, model, context, 3, minY, target);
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
