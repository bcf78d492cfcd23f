package unnamed;

/**
 * A client setting kept as a small number, read from and saved to the settings block. The statics are shared values that other parts use.
 */
final class CounterWithFlag extends MovementController {
    static int lastCounter;

    CounterWithFlag(int value, ClientSettings owner) {
        super(value, owner);
    }

    CounterWithFlag(ClientSettings owner) {
        super(owner);
    }

    /** Always available. */
    @Override
    final int getCost(int guard, int value) {
        return 1;
    }

    /** A value below 0 is replaced by the default. */
    @Override
    final void setRunning(boolean guard) {
        if (this.mode < 0)
            this.mode = computeMode(116);
    }

    /** The default value, 0. */
    @Override
    final int computeMode(int guard) {
        return 0;
    }

    @Override
    final void setMode(int guard, int mode) {
        this.mode = mode;
    }

    /**
     * Puts the transform and viewport of the device's scene pass (as SceneNode.renderScene last
     * set them) back on the device, so that a point can be projected as that pass drew it;
     * ViewportUpdater.applyViewport restores the projection afterwards.
     */
    static final void updateViewport(int guard, boolean scene) {
        RenderContext.context.setTransformMatrix(RenderBuffer.transform);
        RenderContext.context.setViewport(StatCounter2.drawX, NpcActor.pendingState, ObjectDefinitionLoader2.lastStatus, SortUtil.sceneHeight);
    }

    final int getCurrentValue(byte guard) {
        return this.mode;
    }
}
