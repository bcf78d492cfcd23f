/*
 * Builds an OpenGL render context after a support check and a check for the jaggl classes. It
 * keeps shared int buffers and a helper that maps a coordinate pair by orientation.
 */
package unnamed;

import jaggl.OpenGL;

import java.awt.Canvas;

final class GLContextFactory {

    static int[][] bufferPool;
    static int[] scratchInts;
    static int bufferIndex;

    /**
     * The bits kept by mask pick the result: 0 gives y, 1 gives x, 2 gives 7 - y and anything else
     * gives 7 - x, so values in 0..7 stay in 0..7. For example, orientation 3 with mask 3 and x 2
     * gives 5.
     */
    static final int pickOrientation(int orientation, int x, int y, int mask) {
        return (orientation & mask) == 0?y:((orientation & mask) == 1?x:((orientation & mask) == 2?-y + 7:-x + 7));
    }

    public static void clearBuffers(int check) {
        if(check != -11958) {
            clearBuffers(61);
        }

        scratchInts = null;
        bufferPool = (int[][])null;
    }

    /**
     * Returns an initialised GlRenderContext, or throws a RuntimeException, wrapped with the
     * argument summary, when the support check, the class check or GL initialisation fails.
     */
    static final RenderContext3 createGLContext(RasterSource source, Archive archive, int check, int mode, Canvas canvas) {
        try {
            checks: {
                if(!TintedTexture.isSupported(34168)) {
                    throw new RuntimeException("");
                }

                if(!ScaledSprite2.matchesNamedClass((byte)101, "jaggl")) {
                    throw new RuntimeException("");
                }

                if(check >= 109) {
                    break checks;
                }

                pickOrientation(58, 80, -8, -87);
            }

            OpenGL gl = new OpenGL();
            long handle = gl.init(canvas, 8, 8, 8, 24, 0, mode);
            // ~handle equals -1 only when handle is 0, so a zero handle from init counts as
            // failure.
            if(~handle == -1L) {
                throw new RuntimeException("");
            } else {
                GlRenderContext context = new GlRenderContext(gl, canvas, handle, source, archive, mode);
                // The context is initialised before any caller receives it.
                context.initialize(-116);
                return context;
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "uj.A(" + (source != null?"{...}":"null") + ',' + (archive != null?"{...}":"null") + ',' + check + ',' + mode + ',' + (canvas != null?"{...}":"null") + ')');
        }
    }

    static {
        bufferPool = new int[6][];
        scratchInts = new int[1000];
        bufferIndex = 0;
    }
}
