/*
 * Resets the occluder arrays and counters of the scene before a new scene is built, and fills
 * ellipses, clipped to the drawing area, into the shared pixel rows.
 */
package unnamed;

/** Occluder bookkeeping of the scene, and the per-column offsets of the threaded renderer. */
final class HeightBase {

    /** Offset of each boundary between render columns, adjusted a pixel a frame; made by TextAlignment. */
    static int[] heightOffsets;

    /** Ground occluders in use (in SceneConfig.quads). */
    static int quadCount;
    static int count;
    static int occluderCount;

    /**
     * Starts the occluder lists of a new scene empty, with room for 500 wall and 500 ground quads,
     * and the per-tile occlusion cache ([plane][x][y]) with nothing cached.
     */
    static final void setup(Archive archive, byte guard) {
        TileConstants.quads = new QuadData[500];
        SceneConfig.quads = new QuadData[500];
        // The second and third sizes of the grid are read from AsyncArchiveLoader.baseMode and
        // MapHeight.height as they stand when setup runs, so those values must be set first.
        PathFinder.grid = new int[4][AsyncArchiveLoader.baseMode][MapHeight.height];
        // Every count returns to 0, so the fresh 500-slot arrays are treated as empty.
        BaseDefinition.pendingCount = 0;
        quadCount = 0;
        count = 0;
        occluderCount = 0;
    }

    /**
     * Fills an ellipse centred on (centerX, centerY) with radii radiusX and radiusY, row by row,
     * keeping each span inside the clip area.
     */
    static final void drawClipped(int centerY, int radiusX, int guard, int centerX, int rgb, int radiusY) {
        // The rows are clamped to BoundsMaxY.maxY at the top and to TileConstants.clipBottom at
        // the bottom, and both limits are drawn.
        int top = centerY - radiusY;
        if (top < BoundsMaxY.maxY) {
            top = BoundsMaxY.maxY;
        }
        int bottom = centerY + radiusY;
        if (bottom > TileConstants.clipBottom) {
            bottom = TileConstants.clipBottom;
        }
        for (int y = top; y <= bottom; y++) {
            int dy = y - centerY;
            // The half-width comes from the ellipse equation, radiusX times the square root of (1
            // - dy²/radiusY²). For example, radiusX 10, radiusY 5 and dy 3 give 10 × sqrt(1 -
            // 9/25) = 8. A radiusY of 0 gives a single row of full width radiusX.
            int halfWidth = radiusY == 0 ? radiusX
                    : (int) (radiusX * Math.sqrt(1.0 - (double) (dy * dy) / (double) (radiusY * radiusY)));
            int start = centerX - halfWidth;
            // end lies one past centerX + halfWidth, and it is clamped to one past clipMaxX so
            // that the pixel at clipMaxX can still be drawn.
            int end = centerX + halfWidth + 1;
            if (start < IntArrayPair.counter) {
                start = IntArrayPair.counter;
            }
            if (end > ClientHolder.clipMaxX + 1) {
                end = ClientHolder.clipMaxX + 1;
            }
            RotatedSprite.fillArray(rgb, SliderLayout.rows[y], 0, end, start);
        }
    }
}
