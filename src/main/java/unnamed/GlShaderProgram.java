/*
 * Holds fixed-point offsets and scales and turns them into drawing calls, and also hosts unrelated
 * static helpers: linking GL shader objects into one program, testing a menu action code, and
 * choosing between two drawing calls by clip bounds. applyXY and applyY scale the stored values by
 * an argument in 4096ths before passing them, with the inherited origin, to a drawing routine. The
 * linker uses StateReader.queryResult as a shared scratch array for GL query results.
 */
package unnamed;

import jaggl.OpenGL;

final class GlShaderProgram extends ShaderBase {
    private int scaleY;

    /**
     * True for the menu actions on a ground item: its options (18, 47, 15, 12, 49), examine (1003)
     * and an interface used on it (57). Those entries carry the item id in packedId.
     */
    static final boolean isItemOption(int status, byte guard) {
        return status == 18 || status == 47 || status == 15 || status == 12 || status == 49 || status == 1003
                || status == 57;
    }
    private int scaleX;
    static int shaderFlagsB;
    static int shaderFlagsA;
    private int offsetX;
    static int shaderFlagsC;
    private int offsetY;
    static int sharedState;

    /**
     * The constructor stores x as offsetX, y as scaleX, z as offsetY and xScale as scaleY, so the
     * parameter names do not match the fields they fill; a, b and c go to ShaderBase.
     */
    GlShaderProgram(int x, int y, int z, int xScale, int a, int b, int c) {
        super(a, b, c);
        this.scaleX = y;
        this.offsetX = x;
        this.scaleY = xScale;
        this.offsetY = z;
    }

    @Override
    final void applyX(int off, int r, int g) {
        if (off != -6481) {
            applyY(-9, -20, -34);
        }
    }

    @Override
    final void applyXY(int col, int x1, int y1) {
        // Each product is shifted right by 12, which treats y1 and x1 as 4096ths; for example,
        // offsetX 2048 with y1 100 gives 2048*100 >> 12 = 50.
        int ox = offsetX * y1 >> 12;
        int oy = offsetY * y1 >> 12;
        int sx = x1 * scaleX >> 12;
        int sy = x1 * scaleY >> 12;
        RasterSurface2.fillSpan(originX, oy, col ^ col, sx, ox, sy);
    }

    @Override
    final void applyY(int off, int x, int y) {
        int ox = offsetX * x >> 12;
        if (off != -1) {
            scaleY = -79;
        }
        int oy = x * offsetY >> 12;
        int sx = y * scaleX >> 12;
        int sy = y * scaleY >> 12;
        // Unlike applyXY, this passes all three inherited origin values to the drawing call.
        TextureRegion.drawClipped(originX, originY, originZ, sy, ox, sx, oy, -86);
    }

    static final NativeHandle2 linkProgram(byte dummy, GlRenderContext context, GlSceneBuffer[] shaders) {
        try {
            if (dummy <= 51) {

                return null;
            } else {
                // Returns null before any GL object is created if a shader is null or has a handle
                // of zero or less, so a NativeHandle2 only wraps a program built from live shader
                // objects.
                for (int i = 0; i < shaders.length; ++i) {
                    if (shaders[i] == null || shaders[i].handle <= 0L) {

                        return null;
                    }
                }

                long program = OpenGL.glCreateProgramObjectARB();

                int i;
                for (i = 0; i < shaders.length; ++i) {
                    OpenGL.glAttachObjectARB(program, shaders[i].handle);
                }

                OpenGL.glLinkProgramARB(program);
                // Slot 0 of the shared queryResult receives the link status; zero means the link
                // failed.
                OpenGL.glGetObjectParameterivARB(program, 35714, StateReader.queryResult, 0);
                if (StateReader.queryResult[0] == 0) {
                    if (StateReader.queryResult[0] == 0) {
                        System.out.println("Shader linking failed:");
                    }

                    // On failure, slot 1 receives the info log length; a length of 1 or less is
                    // not printed, because a GL info log length counts its terminating null.
                    OpenGL.glGetObjectParameterivARB(program, 35716, StateReader.queryResult, 1);
                    if (StateReader.queryResult[1] > 1) {
                        byte[] log = new byte[StateReader.queryResult[1]];
                        OpenGL.glGetInfoLogARB(program, StateReader.queryResult[1], StateReader.queryResult, 1, log, 0);
                        System.out.println(new String(log));
                    }

                    if (StateReader.queryResult[0] == 0) {
                        // The failed program is detached from each shader and deleted before null
                        // is returned; the shader objects themselves are not deleted here.
                        for (i = 0; i < shaders.length; ++i) {
                            OpenGL.glDetachObjectARB(program, shaders[i].handle);
                        }

                        OpenGL.glDeleteObjectARB(program);
                        return null;
                    }
                }

                // On success the program id and the shader array are wrapped together with the
                // context.
                return new NativeHandle2(context, program, shaders);
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "gca.D(" + dummy + ',' + (context != null ? "{...}" : "null") + ',' + (shaders != null ? "{...}" : "null") + ')');
        }
    }

    static final boolean isShaderStage(int mode, byte ignored) {
        // A non-positive ignored argument returns true for any mode; otherwise ~mode == -16 holds
        // exactly when mode is 15, so the accepted codes are the same seven as isItemOption.
        if (ignored <= 0)
        {
            return true;
        }
        else
        {
            return mode == 18 || mode == 47 || ~mode == -16 || mode == 12 || mode == 49 || mode == 1003 || mode == 57;
        }
    }

    static final void drawFilledRect(int color, int z, int z1, int unused, int x) {
        // Takes the first call only when z1 - z is at least IntArrayPair.counter, z1 + z is at
        // most ClientHolder.clipMaxX, x - z is at least BoundsMaxY.maxY and x + z is at most
        // TileConstants.clipBottom; any overlap with those bounds falls back to
        // StreamDecoder.drawCircle.
        if (-z + z1 >= IntArrayPair.counter && ~ClientHolder.clipMaxX <= ~(z1 - -z) && ~BoundsMaxY.maxY >= ~(x - z) && z + x <= TileConstants.clipBottom)
            ClientSettings.fillCircleRows(z1, color, x, z, (byte) -97);
        else
            StreamDecoder.drawCircle(x, color, -109, z, z1);
    }
}
