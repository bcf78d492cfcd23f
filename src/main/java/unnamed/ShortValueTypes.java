package unnamed;

/** The short-value entry type (also the resizable-sprite component kind), and render flags kept beside it. */
final class ShortValueTypes {

    /** Entry type and component kind for short values; its stored opcode is not known, so -1. */
    static OpcodeTable shortTable = new OpcodeTable(8, -1);

    static int[] visibleIndices;
    static boolean overlayActive;
    static boolean toolkitReset;
    static boolean sequencesEnabled;

    /** Fills a circle of the given radius round (centerX, centerY), clipped when it crosses the clip area. */
    static final void drawRow(int radius, boolean flag, int centerX, int centerY, int colour, int mode, int alpha) {
        if (IntArrayPair.counter <= centerX - radius && centerX + radius <= ClientHolder.clipMaxX
                && BoundsMaxY.maxY <= centerY - radius && centerY + radius <= TileConstants.clipBottom) {
            WidgetLayer.drawEllipse(1407255873, radius, alpha, centerY, centerX, radius, mode, colour);
        } else {
            DrawFallback.drawFallback(alpha, colour, radius, mode, -653442559, centerY, centerX, radius);
        }
    }
}
