/*
 * One static routine that clips a vertical span and writes it into SliderLayout.rows.
 */
package unnamed;

/** Draws vertical overlay lines into the raster rows. */
final class OverlayDrawer {

    /**
     * Fills column x from the smaller to the larger y, the larger one left out, like the
     * horizontal marker lines. Only rows minBound to maxBound and columns IntArrayPair.counter up
     * to (not including) ClientHolder.clipMaxX are written.
     */
    static final void sendOverlay(int startY, int endY, int colour, int x, int guard) {
        // Columns outside the clip range are dropped before any row is touched.
        if (x < IntArrayPair.counter || x >= ClientHolder.clipMaxX) {
            return;
        }
        int top = startY < endY ? startY : endY;
        int bottom = startY < endY ? endY : startY;
        if (top < BoundsMaxY.maxY) {
            top = BoundsMaxY.maxY;
        }
        // bottom is exclusive, so clipBottom + 1 still writes row clipBottom; startY 10 and endY 4
        // fill rows 4 to 9.
        if (bottom > TileConstants.clipBottom + 1) {
            bottom = TileConstants.clipBottom + 1;
        }
        for (int y = top; y < bottom; y++) {
            SliderLayout.rows[y][x] = colour;
        }
    }
}
