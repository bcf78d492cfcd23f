/*
 * Extends GlBuffer, created with buffer target 34963 and a BitFlag whose bits scale the value
 * passed to setParam. Most overrides check a guard argument and, when it does not match, return a
 * fixed value or take a side path instead of reaching the superclass.
 */
package unnamed;

import jaclib.memory.Buffer;

final class IndexBuffer
        extends GlBuffer
        implements GlBufferAccess {
    static int indexBufferCount;
    private BitFlag bitFlag;
    static MinimapIcon[][][] iconTiles;

    @Override
    public final void setParam(int i, int guard) {
        if (guard != 30736)
            isEnabled(52);
        // Example: bits 2 and i 100 pass 200 to the superclass.
        super.setParam(bitFlag.bits * i, guard);
    }

    @Override
    public final BitFlag createTarget(byte b) {
        if (b != -41)
            return null;
        return bitFlag;
    }

    @Override
    public final int getValue(byte b) {
        if (b >= -109)
            return -80;
        return super.getValue((byte) -112);
    }

    @Override
    public final Buffer createBuffer(boolean bool, boolean create) {
        // create false yields null; otherwise the buffer is prepared with usage 35044 against the
        // context's mapBuffer.
        if (!create)
            return null;
        return super.prepareBuffer(35044, glContext.mapBuffer, bool);
    }

    public static void clearBufferCache(int i) {
        if (i != 34963)
            iconTiles = (MinimapIcon[][][]) null;
        iconTiles = (MinimapIcon[][][]) null;
    }

    @Override
    public final boolean isEnabled(int i) {
        // Only 21106 reaches flushBuffer; every other argument reports true without flushing.
        if (i != 21106)
            return true;
        return super.flushBuffer(2728, glContext.mapBuffer);
    }

    IndexBuffer(GlRenderContext sub, BitFlag flag, boolean z) {
        super(sub, 34963, z);
        try {
            bitFlag = flag;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e,
                    "nja.<init>(" + (sub != null ? "{...}" : "null") + ','
                            + (flag != null ? "{...}" : "null") + ',' + z + ')');
        }
    }

    @Override
    public final void setLimit(int i) {
        // The superclass always receives 92 whatever i is; values below 91 first clear iconTiles.
        if (i < 91)
            clearBufferCache(-33);
        super.setLimit(92);
    }
}
