/*
 * Sets the first 100 entries of OverlayRegions.overlapFlags to true.
 */
package unnamed;

/** Screen helpers of the client shell. */
final class ClientUtil {

    /**
     * Marks all 100 screen rectangles for redraw, as after the canvas or the toolkit changed and
     * nothing drawn before can be kept.
     */
    static final void prepareFrame(int guard) {
        // The array must hold at least 100 entries, or this loop throws.
        for (int index = 0; index < 100; index++)
            OverlayRegions.overlapFlags[index] = true;
    }
}
