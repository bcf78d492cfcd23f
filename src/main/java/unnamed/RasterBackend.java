/*
 * Copies a block row by row with System.arraycopy, stepping each side by its own stride.
 */
package unnamed;

/**
 * Copies a rectangle of the software renderer's pixels and depth values from one surface to
 * another; a null source array skips that layer.
 */
final class RasterBackend {

	static final void drawTriangles(int height, int width, int[] srcPixels, int srcY, float[] srcDepth, int srcX,
			float[] dstDepth, int dstStride, int srcStride, int dstY, int[] dstPixels, byte guard, int dstX) {
		// The start index is the column plus the row times the stride: srcX 5, srcY 2 and
		// srcStride 100 give 205.
		int src = srcX + srcY * srcStride;
		int dst = dstX + dstY * dstStride;
		for (int row = 0; row < height; row++) {
			if (srcPixels != null)
				System.arraycopy(srcPixels, src, dstPixels, dst, width);
			// Depth uses the same indices as pixels, so each surface's two layers must share one
			// stride.
			if (srcDepth != null)
				System.arraycopy(srcDepth, src, dstDepth, dst, width);
			src += srcStride;
			dst += dstStride;
		}
	}
}
