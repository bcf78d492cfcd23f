/*
 * Normalises the two x values and the two y values with min and max, so the corners may come in
 * any order, then hands the drawing to Texture3D.copyScanlines.
 */
package unnamed;

/** Draws only the frame of a rectangle shape entry. */
final class RotatedBlitter {

    /**
     * A frame thickness pixels wide in colour, drawn by Texture3D.copyScanlines over the rectangle
     * spanned by the two x and the two y values; the inside is left as it is.
     */
    static final void blitRotated(int xA, int colour, int xB, byte guard, int yA, int yB, int thickness) {
        Texture3D.copyScanlines(colour, 2138210512, Math.min(yA, yB), Math.min(xA, xB), thickness, Math.max(xA, xB),
                Math.max(yA, yB));
    }
}
