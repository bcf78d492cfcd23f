package unnamed;

/** Draws only the frame of a rectangle shape entry. */
final class RotatedBlitter {

    /**
     * The frame is thickness pixels wide inside the rectangle: full rows at the top and bottom and
     * thickness columns on each side of the rows between, in colour; the inside is left as it
     * is. Bounds and clipping are as in SpriteDrawer.drawSprite.
     */
    static final void blitRotated(int xA, int colour, int xB, byte guard, int yA, int yB, int thickness) {
        int left = Math.min(xA, xB);
        int right = Math.max(xA, xB);
        int top = Math.min(yA, yB);
        int bottom = Math.max(yA, yB);
        for (int y = Math.max(top, BoundsMaxY.maxY); y <= Math.min(bottom, TileConstants.clipBottom); y++) {
            int[] row = SliderLayout.rows[y];
            boolean fullRow = y < top + thickness || y > bottom - thickness;
            for (int x = Math.max(left, IntArrayPair.counter); x < Math.min(right, ClientHolder.clipMaxX); x++) {
                if (fullRow || x < left + thickness || x >= right - thickness) {
                    row[x] = colour;
                }
            }
        }
    }
}
