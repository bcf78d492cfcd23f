/*
 * Only for flag 72, sets the shared renderer's transform matrix from TransitionRunner and its
 * depth range from viewport fields held in other classes.
 */
package unnamed;

final class ViewportUpdater extends InterfaceUtil {

    static final void applyViewport(byte flag) {
        if (flag == 72) {
            BaseDefinition.renderer.setTransformMatrix(TransitionRunner.transitionTarget);
            BaseDefinition.renderer.setDepthRange(ViewportState.viewX, ItemDefinition.lastLoadedId, MovementStepper.viewY, ClientState2.viewHeight);
        }
    }
}
