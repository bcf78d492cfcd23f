/*
 * A scene object that hands nearly all of its work to an ActorVisual, built in the constructor for
 * type 22 with the given orientation and sequence. createVisual loads the model, attaches it at
 * the stored position and caches a view in renderResult. createModel returns that view until
 * releaseModel clears it. ready starts true, is recomputed on every createVisual that finds a
 * model, and is what isStatic reports. lastTick and sizeX are fine x and y positions; shifting
 * right by 9 gives the tile, so 1300 becomes tile 2.
 */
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
    /**
     * Holds the definition, orientation and animation state; every query below is answered through
     * it.
     */
    ActorVisual handler;
    private RenderResult renderResult;
    private boolean ready = true;
    private boolean interactive;

    ClipEndX(RenderContext3 renderer, ObjectDefinition definition, int plane, int level, int lastTick, int depthOffset, int sizeX, boolean hidden, int orientation, int sequenceId) {
        super(lastTick, depthOffset, sizeX, plane, level, definition.ambientVolume);
        handler = new ActorVisual(renderer, definition, 22, orientation, plane, level, this, hidden, sequenceId);
        // Interactive only when the definition's interact type is non-zero and the object is not
        // hidden; the flag is only passed on to attachVisual.
        interactive = definition.interactType != 0 && !hidden;
    }

    @Override
    final int collectTiles(AnimationSequence[] out, int size) {
        return fillOwnTileLocations(out);
    }

    @Override
    final boolean isVisible(byte guard) {
        return isOwnTileVisible();
    }

    /** An animated decoration shares no normals with its neighbours. */
    @Override
    final void attach(int x, RenderContext3 context, byte guard, int y, SceneEntity3 other, boolean flag, int z) {
    }

    @Override
    final boolean isVisibleAt(int guard, RenderContext3 context) {
        return isOwnTileHidden();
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
        // The given point is tested against the model placed at the object's stored position,
        // using the same three coordinates that drawing uses.
        return handler.hitTest(x, y, context, lastTick, depthOffset, sizeX);
    }

    @Override
    final PlayerSettings createVisual(int guard, RenderContext3 renderer) {
        // A model that is not loaded yet makes this return null and leaves ready and renderResult
        // as they were, so the call can be retried.
        RenderBase model = handler.loadModel(2048, true, (byte) 94, false, renderer);
        if (model == null)
            return null;
        int tileX = lastTick >> 9;
        int tileY = sizeX >> 9;
        // The object's own tile is passed for all four tile arguments, in the same order that
        // render uses.
        PlayerSettings visual = handler.attachVisual(model, renderer, lastTick, depthOffset, sizeX, interactive, tileX, tileY, tileY, tileX);
        // The object counts as static while its model is ready or an animator drives it.
        ready = model.isReady() || handler.componentAnimator != null;
        // The old renderResult is handed in so that modelView may reuse it.
        renderResult = handler.modelView(renderResult, model, lastTick, depthOffset, sizeX);
        return visual;
    }

    @Override
    final RenderResult createModel(RenderContext3 context, byte guard) {
        return renderResult;
    }

    @Override
    final void render(byte guard, RenderContext3 context) {
        int tileX = lastTick >> 9;
        int tileY = sizeX >> 9;
        handler.drawAnimated(context, lastTick, depthOffset, sizeX, tileX, tileY, tileY, tileX);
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
        // After this, createModel returns null until the next createVisual caches a new view.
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
