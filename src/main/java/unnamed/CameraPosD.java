/*
 * A thin forwarder: fillArray passes its arguments unchanged and in the same order to
 * RotatedSprite.fillArray, so both names always give the same fill.
 */
package unnamed;

/** Span fill on a raster row; the same as RotatedSprite.fillArray. */
final class CameraPosD {

    /** Sets row[start .. end) to value; nothing when start >= end. */
    static final void fillArray(int value, int[] row, int guard, int end, int start) {
        RotatedSprite.fillArray(value, row, guard, end, start);
    }
}
