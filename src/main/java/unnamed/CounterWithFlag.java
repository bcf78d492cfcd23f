/*
 * A ValueSetting subclass whose only addition is a static helper that puts the scene pass's
 * transform and viewport back on the render device.
 */
package unnamed;

/**
 * A client setting kept as a small number, read from and saved to the settings block. The statics are shared values that other parts use.
 */
final class CounterWithFlag extends ValueSetting {
    static int lastCounter;

    CounterWithFlag(int value, ClientSettings owner) {
        super(value, owner);
    }

    CounterWithFlag(ClientSettings owner) {
        super(owner);
    }

    /**
     * Puts the transform and viewport of the device's scene pass (as SceneNode.renderScene last
     * set them) back on the device, so that a point can be projected as that pass drew it;
     * ViewportUpdater.applyViewport restores the projection afterwards.
     */
    static final void updateViewport(int guard, boolean scene) {
        // The transform goes on before the viewport. Both come from statics left by the last scene
        // pass, so the projection matches whatever pass last set them.
        RenderContext.context.setTransformMatrix(RenderBuffer.transform);
        RenderContext.context.setViewport(StatCounter2.drawX, NpcActor.pendingState, ObjectDefinitionLoader2.lastStatus, SortUtil.sceneHeight);
    }

    final int getCurrentValue(byte guard) {
        // Forwards guard unchanged to ValueSetting.getValue.
        return getValue(guard);
    }
}
