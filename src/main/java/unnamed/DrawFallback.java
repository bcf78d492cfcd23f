/*
 * Draws row by row. For each dy strictly inside the vertical radius it skips rows outside the clip
 * and finds the outer half width from the ellipse equation. Rows that also cross the inner ellipse
 * are split into ring, fill and ring, and other rows get ring only. fillSpan clamps every span to
 * the horizontal clip, so spans may begin or end off screen.
 */
package unnamed;

/** Draws a ringed ellipse that may reach past the clip bounds, clipping each span. */
final class DrawFallback {

    /**
     * The same picture as WidgetLayer.drawEllipse: a band thickness pixels wide inside the
     * outer ellipse takes ringColour and the inside takes fillColour. Columns are kept within
     * IntArrayPair.counter up to (not including) ClientHolder.clipMaxX and rows within
     * BoundsMaxY.maxY up to (not including) TileConstants.clipBottom.
     */
    static final void drawFallback(int thickness, int fillColour, int radiusY, int ringColour, int guard, int centerY,
            int centerX, int radiusX) {
        int innerRadiusX = radiusX - thickness;
        int innerRadiusY = radiusY - thickness;
        // dy runs from 1 - radiusY to radiusY - 1, so the top and bottom points, where the half
        // width would be 0, are never visited.
        for (int dy = 1 - radiusY; dy < radiusY; dy++) {
            int y = centerY + dy;
            if (y < BoundsMaxY.maxY || y >= TileConstants.clipBottom) {
                continue;
            }
            int[] row = SliderLayout.rows[y];
            int outer = halfWidth(radiusX, radiusY, dy);
            // The innerRadiusY > 0 test keeps a ring at least as thick as the radius on the
            // ring-only path, so halfWidth is never given an inner radius of zero or less.
            if (innerRadiusY > 0 && dy > -innerRadiusY && dy < innerRadiusY) {
                int inner = halfWidth(innerRadiusX, innerRadiusY, dy);
                fillSpan(row, centerX - outer, centerX - inner, ringColour);
                fillSpan(row, centerX - inner, centerX + inner, fillColour);
                fillSpan(row, centerX + inner, centerX + outer, ringColour);
            } else {
                fillSpan(row, centerX - outer, centerX + outer, ringColour);
            }
        }
    }

    private static int halfWidth(int radiusX, int radiusY, int dy) {
        // With radiusX 10, radiusY 10 and dy 6, the ratio is 0.6, sqrt(0.64) is 0.8, and the half
        // width is 8.
        double ratio = (double) dy / radiusY;
        return (int) (radiusX * Math.sqrt(1.0 - ratio * ratio));
    }

    private static void fillSpan(int[] row, int start, int end, int colour) {
        if (start < IntArrayPair.counter) {
            start = IntArrayPair.counter;
        }
        if (end > ClientHolder.clipMaxX) {
            end = ClientHolder.clipMaxX;
        }
        // A span that clamping has emptied (start at or past end) draws nothing.
        for (int x = start; x < end; x++) {
            row[x] = colour;
        }
    }
}
