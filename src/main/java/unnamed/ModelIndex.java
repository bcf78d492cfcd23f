/*
 * Pairs a small id holder with statics shared by renderers, and draws the loading screen text
 * around the loading bar.
 */
package unnamed;

/**
 * An entry identified by id in a small fixed table. The statics hold scene and view values that
 * several renderers share.
 */
final class ModelIndex {
    int id;
    /** The model archive, which the loading phase hands to MapTile.setCallbacks. */
    static Archive archive;
    static int minY;
    static int zoom;
    static int indexLimit;
    static int indexCount;
    static int sampleCount;
    static int value;

    ModelIndex(int id) {
        this.id = id;
    }

    /**
     * Draws the loading bar filled to percent with text centred above it and subtext centred
     * below it, in the loading font.
     */
    static final void drawLoadingText(String text, int guard, String subtext, int percent) {
        // The bar is drawn first, so it still shows when the renderer or font is missing and the
        // early return skips the text.
        ArchiveHolder.drawBar(2, percent);
        FontRenderer font = PlayerMaskHandler.lineFont;
        if (BaseDefinition.renderer == null || font == null) {
            return;
        }
        java.awt.Dimension size = GameCanvas.canvas.getSize();
        int centreX = size.width / 2;
        // The bar top sits 18 pixels above the vertical centre, e.g. 282 on a 600-high canvas; the
        // text baseline goes 4 pixels plus the descent above it, the subtext baseline 38 pixels
        // plus the ascent below it, here 320 plus the ascent.
        int barTop = size.height / 2 - 18;
        font.drawCentred((byte) guard, text, -1, centreX, 0xffffff, barTop - 4 - font.fontData.descent);
        font.drawCentred((byte) guard, subtext, -1, centreX, 0xffffff, barTop + 34 + 4 + font.fontData.ascent);
    }
}
