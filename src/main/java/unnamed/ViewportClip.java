/*
 * Holds per-view clip flags and offsets, plus two static helpers. One passes clip rectangles to
 * the renderer, and the other copies a model's measurements into a RenderResult.
 */
package unnamed;

import java.awt.Rectangle;

final class ViewportClip {

    boolean ready;
    /**
     * A shared model index built with argument 1; releaseBuffers sets it to null.
     */
    static ModelIndex modelIndex = new ModelIndex(1);
    int offsetX;
    int offsetY;
    boolean clipped;
    boolean sticky;
    boolean hidden;
    static int frameCounter;
    int clipDepth;
    static boolean released = false;
    static PoolNode poolNode;

    /**
     * Only render mode 1 passes GraphicsQuality.lastMode and Applet2.viewY to clipRegions;
     * other modes pass zeros. index appears only in the error tag.
     */
    static final void drawClipped(int count, int index, Rectangle[] rectangles) throws GameError {
        try {
            if (Fonts.renderMode != 1) {
                BaseDefinition.renderer.clipRegions(rectangles, count, 0, 0);
            } else {
                BaseDefinition.renderer.clipRegions(rectangles, count, GraphicsQuality.lastMode, Applet2.viewY);
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "sf.A(" + count + ',' + index + ',' + (rectangles != null ? "{...}" : "null") + ')');
        }
    }

    public static void releaseBuffers(int guard) {
        modelIndex = null;
        poolNode = null;
        if (guard != 0) {
            poolNode = null;
        }
    }

    static final RenderResult createModelView(int slot, int id, int guard, RenderBase model, int flags) {
        try {
            if (guard < 69) {
                releaseBuffers(91);
            }
            if (model == null) {
                return null;
            }
            // A null model gives null. Otherwise the result is built from the values the model's
            // getters return at this call, tagged with id, flags and slot.
            return new RenderResult(id, flags, slot, model.getIndex(), model.getSize(), model.getViewHeight(), model.getBase(), model.getBufferOffset(), model.getDepth(), model.getCount());
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "sf.B(" + slot + ',' + id + ',' + guard + ',' + (model != null ? "{...}" : "null") + ',' + flags + ')');
        }
    }

    public ViewportClip() {
    }

}
