/*
 * Holds two shared values for the loaded region and uploads a float texture with its whole mipmap
 * chain. Each smaller level is built on the CPU by averaging 2x2 blocks of the level before it,
 * and the same two arrays are swapped between levels.
 */
package unnamed;

import jaggl.OpenGL;

/** Values of the loaded region kept for the occluder and shader code. */
final class LoadedRegion {

    /** The camera y that SceneRenderer2.renderScene draws from; shape 4 occluders test against it. */
    static int regionBase;

    /** Sprites loaded with the others in SpriteTransform; null until then and after a clear. */
    static GraphicsBase[] spriteArray;

    /**
     * Float counterpart of ComponentUtil.uploadMipmaps: uploads level 0, then halves the image by
     * averaging each 2x2 block per channel until the smaller side reaches 1. A positive width or
     * height must be a power of two; from level 2 on the caller's pixels array is overwritten.
     */
    static final void uploadFloats(int guard, int height, int target, int format, int width, float[] pixels, int internalFormat) {
        // Only positive sides are checked, so a size of zero or less passes. A power of two halves
        // evenly at every level, which the block loops depend on.
        if (width > 0 && !PowerOfTwoUtil.isPowerOfTwo(width, (byte) -118))
            throw new IllegalArgumentException("");
        if (height > 0 && !PowerOfTwoUtil.isPowerOfTwo(height, (byte) -95))
            throw new IllegalArgumentException("");
        // Channels per pixel decide the stride between neighbouring pixels and the size of the
        // scratch level.
        int channels = FormatUtil.bytesPerPixel(format, (byte) 102);
        int level = 0;
        // The smaller side sets how many levels are made. For 8x4 the levels are 8x4, 4x2 and 2x1;
        // the loop returns after the 2x1 upload, when remaining has dropped to 1.
        int remaining = width >= height ? height : width;
        int halfWidth = width >> 1;
        int halfHeight = height >> 1;
        float[] src = pixels;
        // Allocated once at the first half size; every later level is smaller, so it always fits.
        float[] dst = new float[halfWidth * halfHeight * channels];
        while (true) {
            OpenGL.glTexImage2Df(target, level, internalFormat, width, height, 0, format, 5126, src, 0);
            if (remaining <= 1)
                return;
            int rowStride = channels * width;
            for (int channel = 0; channel < channels; channel++) {
                int dstPos = channel;
                int srcPos = channel;
                // Second read position, one source row below the first, so each pass covers a 2x2
                // block.
                int srcPos2 = srcPos + rowStride;
                for (int y = 0; y < halfHeight; y++) {
                    for (int x = 0; x < halfWidth; x++) {
                        // Neighbouring pixels of the same channel are channels apart. For values
                        // 1, 2, 3 and 6 the destination gets 0.25 * 12 = 3.
                        float sum = src[srcPos] + src[srcPos + channels] + src[srcPos2] + src[srcPos2 + channels];
                        dst[dstPos] = 0.25F * sum;
                        srcPos += 2 * channels;
                        srcPos2 += 2 * channels;
                        dstPos += channels;
                    }
                    // Skips the row already read through srcPos2, so the next pass starts two rows
                    // down.
                    srcPos += rowStride;
                    srcPos2 += rowStride;
                }
            }
            // The new level becomes the source and the older buffer becomes the next destination,
            // so no array is allocated per level.
            float[] tmp = dst;
            dst = src;
            src = tmp;
            width = halfWidth;
            height = halfHeight;
            remaining >>= 1;
            halfWidth >>= 1;
            halfHeight >>= 1;
            level++;
        }
    }
}
