/*
 * Builds a six-face OpenGL texture from int pixel arrays, with or without mipmaps, and provides
 * static helpers for compiling shaders, building byte masks and resetting GL state. compileShader
 * passes source bytes to the ARB shader-object calls and returns a NativeHandle3. When compilation
 * fails it prints the log and returns null instead. createMask turns per-row offsets and lengths
 * into a width × height byte mask for GlRenderBase2. The static shaderIds array starts with four
 * slots, and several helpers set it to null depending on their check argument.
 */
package unnamed;

import jaggl.OpenGL;

final class CubeMapTexture extends GlTexture implements TextureResult {
    static int shaderCount;
    static int[] shaderIds;

    static final int getTextureLimit(byte check) {
        // Returns Applet2.viewY only when Fonts.renderMode is 1, and 0 otherwise.
        if (Fonts.renderMode == 1)
            return Applet2.viewY;
        if (check != 75)
            resetGlState(-75);
        return 0;
    }

    /**
     * Clears shaderIds only for the argument -11628.
     */
    public static void clearShaderIds(int check) {
        if (check == -11628)
            shaderIds = null;
    }

    /**
     * Returns null for null or empty source without calling GL. Otherwise it creates, fills and
     * compiles a shader object and reads the result into GlBuffers.ints[0]. If that value is 0, it
     * reads a length into ints[1], prints the log when that length exceeds 1, deletes the object
     * and returns null.
     */
    static final NativeHandle3 compileShader(int check, byte[] shaderBytes, GlRenderContext context, int shaderType) {
        try {
            if (shaderBytes == null || shaderBytes.length == 0)
                return null;
            if (check <= 37)
                resetGlState(123);
            long shaderId = OpenGL.glCreateShaderObjectARB(shaderType);
            OpenGL.glShaderSourceRawARB(shaderId, shaderBytes);
            OpenGL.glCompileShaderARB(shaderId);
            // Slot 0 of the shared scratch array receives the value that decides success; slot 1
            // is used below for the log length.
            OpenGL.glGetObjectParameterivARB(shaderId, 35713, GlBuffers.ints, 0);
            if (GlBuffers.ints[0] == 0) {
                if (GlBuffers.ints[0] == 0)
                    System.out.println("Shader compile failed:");
                OpenGL.glGetObjectParameterivARB(shaderId, 35716, GlBuffers.ints, 1);
                if (GlBuffers.ints[1] > 1) {
                    // The buffer is sized from the length read just above, and the call also
                    // writes back into ints[1].
                    byte[] errorBuf = new byte[GlBuffers.ints[1]];
                    OpenGL.glGetInfoLogARB(shaderId, GlBuffers.ints[1], GlBuffers.ints, 1, errorBuf, 0);
                    System.out.println(new String(errorBuf));
                }
                if (GlBuffers.ints[0] == 0) {
                    OpenGL.glDeleteObjectARB(shaderId);
                    return null;
                }
            }
            // The handle keeps the context, the GL object id and the shader type together.
            return new NativeHandle3(context, shaderId, shaderType);
        } catch (RuntimeException RE) {
            throw ExceptionWrapper.wrap(RE,
                    "iaa.B(" + check + ',' + (shaderBytes != null ? "{...}" : "null") + ',' + (context != null ? "{...}"
                            : "null") + ',' + shaderType + ')');
        }
    }

    /**
     * Binds itself in the context, then uploads pixels[0] to pixels[5] to six consecutive targets
     * starting at 34069, one per face. pixels must hold at least six arrays of size × size values,
     * and the size passed to the super constructor counts size × size × 6 texels.
     */
    CubeMapTexture(GlRenderContext context, int size, boolean genMipmaps, int[][] pixels) {
        super(context, 34067, RenderResult.format, BitFlag.flagD, size * size * 6, genMipmaps);
        try {
            context.bind(this, (byte) 113);
            if (genMipmaps)
                for (int i = 0; i < 6; i++)
                    uploadIntMipmaps(size, true, pixels[i], i + 34069, size);
            else
                for (int i = 0; i < 6; i++)
                    OpenGL.glTexImage2Di(34069 - -i, 0, getInternalFormat(true), size, size, 0,
                            IgnoreList.getPixelFormat(6410, format), context.pixelType, pixels[i], 0);
        } catch (RuntimeException RE) {
            throw ExceptionWrapper.wrap(RE,
                    "iaa.<init>(" + (context != null ? "{...}" : "null") + ',' + size + ',' + genMipmaps + ','
                            + (pixels != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * For each row y, sets rowLengths[y] bytes to -1 starting rowOffsets[y] into that row, and
     * leaves every other byte 0. Example: width 4, with row 1 at offset 1 and length 2, marks
     * indices 5 and 6.
     */
    static final GlRenderBase2 createMask(int check, int[] rowOffsets, int width, GlRenderContext context, int height,
            int[] rowLengths) {
        try {
            byte[] maskData = new byte[width * height];
            for (int y = 0; y < height; y++) {
                int offset = rowOffsets[y] + y * width;
                for (int x = 0; x < rowLengths[y]; x++)
                    maskData[offset++] = -1;
            }
            if (check > -95)
                clearShaderIds(-54);
            return new GlRenderBase2(context, width, height, maskData);
        } catch (RuntimeException RE) {
            throw ExceptionWrapper.wrap(RE,
                    "iaa.A(" + check + ',' + (rowOffsets != null ? "{...}" : "null") + ',' + width + ','
                            + (context != null ? "{...}" : "null") + ',' + height + ','
                            + (rowLengths != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Calls TextureUnits.setActiveUnit with fixed arguments and clears shaderIds unless check is
     * 9640.
     */
    static final void resetGlState(int check) {
        TextureUnits.setActiveUnit((byte) -36, -1, 255);
        if (check != 9640)
            shaderIds = null;
    }

    static {
        shaderCount = 0;
        // Four slots, all 0 until they are filled.
        shaderIds = new int[4];
    }

}
