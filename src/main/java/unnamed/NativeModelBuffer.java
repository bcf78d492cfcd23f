/*
 * Wraps a 2D image held in native memory and addressed by nativeid. Every public drawing, fill and
 * size method passes that id to a matching private native method. The four constructors each call
 * a different native initializer: blank width by height, from an int pixel array with offset and
 * scan width, from x, y, width and height, or from a palette with index and alpha byte arrays.
 * Mask images are handed to native code as their own native id. finalize schedules release through
 * SchedulerGate when native state exists.
 */
package unnamed;

final class NativeModelBuffer extends GraphicsBase implements BooleanListener {


    private final native void b(long id, float x, float y, float width, float height, float anchorX, float anchorY, int rotation, int color, int blend, int mode);

    private final native void P(long id, int x, int y, int width, int height, int color, int alpha, int mode);

    private final native void ma(NativeContext context, int[] palette, byte[] indices, byte[] alphas, int offset, int scanWidth, int width, int height);

    private final native int M(long id);

    @Override
    final int getHeight() {
        return this.JA(this.nativeid);
    }

    @Override
    final int getRowCount() {
        // Row count comes from native I.
        return this.I(this.nativeid);
    }

    /**
     * Native handle passed to every native call; finalize treats zero as having nothing to
     * release.
     */
    long nativeid;

    private final native void h(NativeContext context, int x, int y, int width, int height, boolean alpha);

    private final native void YA(long id, int x, int y, int width, int height, int color, int mode);

    private final native void ua(NativeContext context, int[] pixels, int offset, int scanWidth, int width, int height, boolean alpha);

    @Override
    final void fillPixel(int x, int y, int color) {
        this.N(this.nativeid, x, y, color);
    }

    private final native int I(long id);

    @Override
    final void fillQuad(int x, int y, int width, int height, int color, int alpha, int blend, int mode) {
        this.RA(this.nativeid, x, y, width, height, color, alpha, blend, mode);
    }

    @Override
    final void drawPolygon(int x, int y, int width, int height, int color, int mode) {
        this.YA(this.nativeid, x, y, width, height, color, mode);
    }

    @Override
    final void drawTexturedRotated(float x, float y, float width, float height, float anchorX, float anchorY, int rotation, RenderBase2 mask, int maskX, int maskY) {
        // The mask must be an na; its native id is passed instead of the object, and any
        // other type throws ClassCastException.
        this.UA(this.nativeid, x, y, width, height, anchorX, anchorY, rotation, ((na) mask).nativeid, maskX, maskY);
    }

    @Override
    public final void w(boolean enabled) {
        this.R(this.nativeid, enabled);
    }

    @Override
    final void drawPolygonSimple(int x, int y, int width, int height, int color, int alpha, int mode) {
        this.P(this.nativeid, x, y, width, height, color, alpha, mode);
    }

    private final native void R(long id, boolean enabled);

    @Override
    final int getOffset() {
        return this.M(this.nativeid);
    }

    @Override
    final void drawImage(int x, int y, RenderBase2 mask, int maskX, int maskY) {
        this.V(this.nativeid, x, y, ((na) mask).nativeid, maskX, maskY);
    }

    @Override
    final void drawFilledRect(int x, int y, int color, int mode) {
        this.A(this.nativeid, x, y, color, mode);
    }

    @Override
    final void fillShape(int x, int y, int color, int alpha, int mode) {
        this.W(this.nativeid, x, y, color, alpha, mode);
    }

    private final native int wa(long id);

    @Override
    final int getWidth() {
        return this.wa(this.nativeid);
    }

    private final native int JA(long id);

    private final native void V(long id, int x, int y, long maskId, int maskX, int maskY);

    private final native void A(long id, int x, int y, int color, int mode);

    private final native void W(long id, int x, int y, int color, int alpha, int mode);

    private final native void CA(long id, int[] pixels);

    private final native void EA(NativeContext context, int width, int height);

    private final native void UA(long id, float x, float y, float width, float height, float anchorX, float anchorY, int rotation, long maskId, int maskX, int maskY);

    private final native void N(long id, int x, int y, int color);

    private final native void RA(long id, int x, int y, int width, int height, int color, int alpha, int blend, int mode);

    @Override
    final void readPixels(int[] pixels) {
        this.CA(this.nativeid, pixels);
    }

    @Override
    final void drawTexturedQuad(float x, float y, float width, float height, float anchorX, float anchorY, int rotation, int color, int blend, int mode) {
        this.b(this.nativeid, x, y, width, height, anchorX, anchorY, rotation, color, blend, mode);
    }

    /**
     * Creates a blank native image of the given size.
     */
    NativeModelBuffer(NativeContext context, int width, int height) {
        this.EA(context, width, height);
    }

    @Override
    protected final void finalize() {
        if (this.nativeid != 0L) {
            SchedulerGate.scheduleCallback(this, false);
        }

    }

    /**
     * Creates the image from an int pixel array, reading width by height pixels from offset with
     * scanWidth as the row stride.
     */
    NativeModelBuffer(NativeContext context, int[] pixels, int offset, int scanWidth, int width, int height, boolean alpha) {
        this.ua(context, pixels, offset, scanWidth, width, height, alpha);
    }

    /**
     * Native h initializes the image from x, y, width and height.
     */
    NativeModelBuffer(NativeContext context, int x, int y, int width, int height, boolean alpha) {
        this.h(context, x, y, width, height, alpha);
    }

    /**
     * Native ma builds the image from palette, index and alpha arrays, reading from offset with
     * scanWidth as the row stride.
     */
    NativeModelBuffer(NativeContext context, int[] palette, byte[] indices, byte[] alphas, int offset, int scanWidth, int width, int height) {
        this.ma(context, palette, indices, alphas, offset, scanWidth, width, height);
    }
}
