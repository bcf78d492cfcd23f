/*
 * Owns one OpenGL texture name, its filtering and mipmapping state, and its share of the
 * renderer's texture memory count. The constructor generates the name through the shared
 * DepthBuffer.idBuffer and adds the texture's estimated size to renderer.textureMemory. Whenever
 * mipmapping changes, the old size is measured first and adjustMemory swaps it for the new one.
 * applyFilter rebinds the texture and re-sends filter parameters after each state change, and
 * releaseTexture, also run from finalize, deletes the name once.
 */
package unnamed;

import jaggl.OpenGL;

abstract class GlTexture2 implements IntListener {

    int format;
    private boolean mipmapped;
    private int pixelBytes;
    int glHandle;
    int glTarget;
    GlRenderContext renderer;
    private boolean filtered = false;
    static int[] cipherKey;
    static int lastState;

    final int getHandle(int check) {
        if (check != -4521) applyFilter(-30);
        return glHandle;
    }

    final void setFiltering(boolean filtered, int uploadMode) {
        if (uploadMode != 0) uploadMipmaps(50);
        // The flags are compared as 0/1 values, so parameters are re-sent only when the filtering
        // state actually changes.
        if ((!this.filtered ? 1 : 0) != (!filtered ? 1 : 0)) {
            this.filtered = filtered;
            applyFilter(uploadMode);
        }
    }

    /**
     * Returns false and changes nothing when the renderer cannot generate mipmaps. Otherwise the
     * size is measured before mipmapped is set, so adjustMemory removes the base size and adds the
     * mipmapped one; for 1024 base bytes the count rises by 1365 - 1024 = 341.
     */
    final boolean uploadMipmaps(int code) {
        if (code != 1110) lastState = -60;
        if (renderer.mipmapGenerationSupported) {
            int bytes = computeByteSize(code ^ 0xfffffbd2);
            renderer.bindTexture(code - 6982, this);
            OpenGL.glGenerateMipmapEXT(glTarget);
            mipmapped = true;
            applyFilter(0);
            adjustMemory((byte) -18, bytes);
            return true;
        }
        return false;
    }

    final void releaseTexture(int i) {
        if (i >= -109) setFiltering(false, 52);
        // Zeroing the handle makes any later call, including the one from finalize, skip the
        // deletion.
        if (glHandle > 0) {
            renderer.deleteTexture(computeByteSize(24), 24829, glHandle);
            glHandle = 0;
        }
    }

    /**
     * Always returns five labels, "0: " through "4: ", each followed by names[i] when that entry
     * is non-null. A non-null names array shorter than five throws and is rethrown wrapped.
     */
    static final String[] prefixNumbers(String[] names, int i) {
        try {
            String[] result = new String[5];
            int index = 0;
            if (i <= 12) cipherKey = null;
            for (; index < 5; index++) {
                result[index] = String.valueOf(index) + ": ";
                if (names != null && names[index] != null)
                    result[index] += names[index];
            }
            return result;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "nh.S(" + (names != null ? "{...}" : "null") + ',' + i + ')');
        }
    }

    // mipmap levels add a third on top of the base level
    private final int computeByteSize(int ignored) {
        int size = renderer.getBytesPerPixel(format, (byte) 27) * pixelBytes;
        // Integer division rounds down, so 1000 bytes become 4000 / 3 = 1333.
        if (mipmapped) return 4 * size / 3;
        return size;
    }

    final void setMipmapped(int code, boolean enabled) {
        if (code != 4) clearScratch((byte) 24);
        if ((!mipmapped ? 1 : 0) != (!enabled ? 1 : 0)) {
            int bytes = computeByteSize(-123);
            mipmapped = enabled;
            applyFilter(0);
            adjustMemory((byte) -36, bytes);
        }
    }

    public static void clearScratch(byte b) {
        if (b != -18) prefixNumbers(null, -99);
        cipherKey = null;
    }

    /**
     * i is the size previously counted for this texture. Subtracting it and adding the current
     * size keeps the renderer total equal to the sum of the live estimates.
     */
    private final void adjustMemory(byte b, int i) {
        renderer.textureMemory -= i;
        renderer.textureMemory += computeByteSize(-128);
        if (b >= -2) pixelBytes = 67;
    }

    @Override
    protected final void finalize() throws Throwable {
        releaseTexture(-123);
        super.finalize();
    }

    private final void applyFilter(int forced) {
        // Binding first makes the following glTexParameteri calls apply to this texture.
        renderer.bindTexture(-5872, this);
        if (forced != 0) filtered = true;
        // The minifying parameter depends on mipmapped as well as filtered, so the parameters must
        // be re-sent whenever either one changes.
        if (!filtered) {
            OpenGL.glTexParameteri(glTarget, 10241, !mipmapped ? 9728 : 9984);
            OpenGL.glTexParameteri(glTarget, 10240, 9728);
        } else {
            OpenGL.glTexParameteri(glTarget, 10241, mipmapped ? 9987 : 9729);
            OpenGL.glTexParameteri(glTarget, 10240, 9729);
        }
    }

    GlTexture2(GlRenderContext renderer, int glTarget, int format, int pixelBytes, boolean mipmapped) {
        try {
            this.glTarget = glTarget;
            this.format = format;
            this.renderer = renderer;
            this.mipmapped = mipmapped;
            this.pixelBytes = pixelBytes;
            OpenGL.glGenTextures(1, DepthBuffer.idBuffer, 0);
            glHandle = DepthBuffer.idBuffer[0];
            // Passing an old size of 0 adds the full current size to renderer.textureMemory.
            adjustMemory((byte) -65, 0);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e,
                    "nh.<init>(" + (renderer != null ? "{...}" : "null") + ',' + glTarget + ',' + format + ','
                    + pixelBytes + ',' + mipmapped + ')');
        }
    }

    @Override
    public abstract void onEvent(int event);
}
