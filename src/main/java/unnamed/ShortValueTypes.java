/*
 * Holds a shared OpcodeTable and scene flags, and draws filled circles, choosing an unclipped or a
 * clipped routine from the circle's bounds.
 */
package unnamed;

/** The short-value entry type (also the resizable-sprite component kind), and render flags kept beside it. */
final class ShortValueTypes {

    /** Entry type and component kind for short values; its stored opcode is not known, so -1. */
    static OpcodeTable shortTable = new OpcodeTable(8, -1);

    static int[] visibleIndices;
    /**
     * Whether the renderer takes lights (RenderContext3.getCount above 0), set as each scene draw
     * starts: the light effects are then updated, each entity draws with the lights of its tiles,
     * and the lights are cleared before the rest of the scene.
     */
    static boolean overlayActive;

    /** Fills a circle of the given radius round (centerX, centerY), clipped when it crosses the clip area. */
    static final void drawRow(int radius, boolean flag, int centerX, int centerY, int colour, int mode, int alpha) {
        // The fast routine runs only when the whole square round the circle, centre plus or minus
        // radius, lies inside all four clip edges. With clip edges 0 and 100, centre (50, 50) and
        // radius 10 span 40..60 and qualify; centre (5, 50) reaches -5 and goes to DrawFallback.
        if (IntArrayPair.counter <= centerX - radius && centerX + radius <= ClientHolder.clipMaxX
                && BoundsMaxY.maxY <= centerY - radius && centerY + radius <= TileConstants.clipBottom) {
            PathFinder.drawCircleScanlines(colour, alpha, 0, centerY, radius, mode, centerX);
        } else {
            DrawFallback.drawFallback(alpha, colour, radius, mode, -653442559, centerY, centerX, radius);
        }
    }
}
