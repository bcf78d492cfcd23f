/*
 * Software clip mask holding its size and one span per row.
 */
package unnamed;

/**
 * Clip mask of the software renderer: row r covers the columns spanStart[r] up to spanStart[r] +
 * spanLength[r], relative to where the mask is placed.
 */
final class RenderBase2Impl extends RenderBase2 {
    final int width;
    final int height;
    final int[] spanStart;
    final int[] spanLength;

    /**
     * The arrays are not copied, so later changes by the caller alter the mask.
     */
    RenderBase2Impl(int width, int height, int[] spanStart, int[] spanLength) {
        this.width = width;
        this.height = height;
        this.spanStart = spanStart;
        this.spanLength = spanLength;
    }
}
