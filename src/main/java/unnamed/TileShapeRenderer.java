/*
 * Scales a square shape mask onto a cell of width by height pixels and paints it row by row.
 * Neighbouring pixels with the same coverage are merged, so each run takes one setViewport fill.
 */
package unnamed;

/** Draws a shaped overlay tile on the map: overlay colour where the shape mask is set, underlay colour elsewhere. */
final class TileShapeRenderer {

    /**
     * masks is the table from RotatedSprite.buildMaskTables: masks[shape - 1][rotation] is a
     * maskSize by maskSize square, -1 where the overlay covers the tile. The cell of width by
     * height pixels at x, y samples the mask by scaling. With skipBlank 1, a colour of 0 is not
     * drawn. A shape beyond the table is drawn flat in the overlay colour. Each row is drawn as
     * runs of one colour.
     */
    static final void drawRegion(int shape, int width, int skipBlank, byte[][][] masks, int x, int height, int y,
            int underlayColour, int overlayColour, int maskSize, RenderContext3 renderer, byte guard, int rotation) {
        int group = shape - 1;
        if (group < 0 || group >= masks.length || maskSize <= 0) {
            if (skipBlank == 0 || overlayColour != 0) {
                renderer.setViewport(x, y, width, height, overlayColour, 0);
            }
            return;
        }
        // rotation & 3 keeps any rotation in 0..3, so a rotation of 5 picks the same mask as 1.
        byte[] mask = masks[group][rotation & 3];
        for (int row = 0; row < height; row++) {
            // Nearest-pixel sampling picks the mask row and multiplies it by maskSize to get its
            // start. For example, maskSize 16, height 32 and row 10 give mask row 5 at offset 80.
            int maskRow = row * maskSize / height * maskSize;
            int runStart = 0;
            boolean runCovered = mask[maskRow] == -1;
            for (int col = 1; col <= width; col++) {
                // col == width closes the last run; covered is false there, so the mask is never
                // read past the row.
                boolean covered = col < width && mask[maskRow + col * maskSize / width] == -1;
                if (col == width || covered != runCovered) {
                    int colour = runCovered ? overlayColour : underlayColour;
                    if (skipBlank == 0 || colour != 0) {
                        // Each run becomes a rectangle one pixel high, running from runStart up to
                        // col.
                        renderer.setViewport(x + runStart, y + row, col - runStart, 1, colour, 0);
                    }
                    runStart = col;
                    runCovered = covered;
                }
            }
        }
    }
}
