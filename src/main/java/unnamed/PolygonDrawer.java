/*
 * Turns two corner pairs into an ordered rectangle and hands it, with both colours and the frame
 * thickness, to ResourceCache6.fillRectRows.
 */
package unnamed;

/** Draws a rectangle shape entry with both its frame and its fill. */
final class PolygonDrawer {

    /**
     * A frame thickness pixels wide in frameColour around an inside in fillColour, drawn by
     * ResourceCache6.fillRectRows over the rectangle spanned by the two x and the two y values.
     */
    static final void drawPolygon(int frameColour, int thickness, boolean unused, int fillColour, int yA, int yB, int xA,
            int xB) {
        // Min and max sort each pair, so corners may come in either order: xA 40 and xB 10 still
        // span 10 to 40.
        ResourceCache6.fillRectRows(Math.max(yA, yB), thickness, frameColour, fillColour, Math.min(xA, xB),
                Math.min(yA, yB), 0, Math.max(xA, xB));
    }
}
