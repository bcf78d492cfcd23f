/*
 * Fills an axis-aligned rectangle into SliderLayout.rows, clipped to the current clip bounds.
 */
package unnamed;

/** Fills the rectangle of a rectangle shape entry in its fill colour. */
final class SpriteDrawer {

    /**
     * Fills rows from the smaller to the larger y, both included, over columns from the smaller x
     * up to (not including) the larger one, like the frame ResourceCache6.fillRectRows draws.
     * Rows are kept within BoundsMaxY.maxY to TileConstants.clipBottom and columns within
     * IntArrayPair.counter to ClientHolder.clipMaxX.
     */
    static final void drawSprite(int xA, int colour, int xB, int yA, int yB, byte guard) {
        // The corners may come in either order: xA 10 and xB 4 with a 0..100 clip give columns 4
        // to 9. Equal x values draw nothing, while equal y values still draw one row.
        int left = Math.max(Math.min(xA, xB), IntArrayPair.counter);
        int right = Math.min(Math.max(xA, xB), ClientHolder.clipMaxX);
        int top = Math.max(Math.min(yA, yB), BoundsMaxY.maxY);
        int bottom = Math.min(Math.max(yA, yB), TileConstants.clipBottom);
        for (int y = top; y <= bottom; y++) {
            int[] row = SliderLayout.rows[y];
            for (int x = left; x < right; x++) {
                row[x] = colour;
            }
        }
    }
}
