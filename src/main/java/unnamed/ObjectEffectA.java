/*
 * Delegates almost all model work to its ActorVisual. createVisual loads the model, builds the
 * visual and caches a RenderResult, which createModel hands back and releaseModel drops. isStatic
 * reports whether the last load found a ready model or an animator, so it is only meaningful after
 * createVisual has run; before that it is true. Size, level, type, orientation and definition id
 * all come straight from the handler.
 */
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
        // The parent gets a flag that is true only for definitions whose mapIcon is 1, and a
        // light-map flag picked from the shape and orientation.
        super(plane, level, x, height, z, minTileX, maxTileX, minTileY, maxTileY, definition.mapIcon == 1, TerrainLightMap.pickFlag(false, objectType, orientation));
        handler = new ActorVisual(renderer, definition, objectType, orientation, plane, level, this, hidden, sequenceId);
        // Hidden locations are never interactive, whatever their interactType; this flag is passed
        // to attachVisual when the visual is built.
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
        return handler.hitTest(x, y, context, lastTick, depthOffset, sizeX);
    }

    @Override
    final PlayerSettings createVisual(int guard, RenderContext3 renderer) {
        RenderBase model = handler.loadModel(2048, true, (byte) 94, false, renderer);
        // With no model loaded nothing changes: ready and renderResult keep their previous values.
        if (model == null)
            return null;
        PlayerSettings visual = handler.attachVisual(model, renderer, lastTick, depthOffset, sizeX, interactive, minX, maxY, maxX, minY);
        // Recomputed on every successful load, so isStatic follows the latest model.
        ready = model.isReady() || handler.componentAnimator != null;
        // The previous renderResult is handed to modelView and replaced by whatever it returns.
        renderResult = handler.modelView(renderResult, model, lastTick, depthOffset, sizeX);
        return visual;
    }

    @Override
    final RenderResult createModel(RenderContext3 context, byte guard) {
        return renderResult;
    }

    @Override
    final void render(byte guard, RenderContext3 context) {
        handler.drawAnimated(context, lastTick, depthOffset, sizeX, minX, maxY, maxX, minY);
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
