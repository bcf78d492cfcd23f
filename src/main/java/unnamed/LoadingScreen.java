/*
 * Draws loading screen output: the progress bar, by handing off to ArchiveHolder.drawBar, and a
 * message box centred on the canvas and sized from the font metrics.
 */
package unnamed;

import java.awt.Dimension;

/** The loading screen's progress bar, drawn as ArchiveHolder.drawBar draws it, and the message box. */
final class LoadingScreen {

    static final void drawProgress(int guard, int percent) {
        ArchiveHolder.drawBar(guard, percent);
    }

    /**
     * Draws text in a black box with a white border in the middle of the canvas, as the client
     * shows "loading" and "please wait" messages; show presents the frame at once. The 6-pixel
     * margin is not in the code.
     */
    static final void drawMessage(FontRenderer font, int guard, boolean show, FontData metrics, String text, RenderContext3 renderer) {
        Dimension size = GameCanvas.canvas.getSize();
        // The text width and the ascent plus descent give the box its size before anything is
        // drawn.
        int textWidth = metrics.stringWidth(text, 32);
        int textHeight = metrics.ascent + metrics.descent;
        // Adds 12 so there are 6 pixels on each side of the text.
        int boxWidth = textWidth + 12;
        int boxHeight = textHeight + 12;
        // Centred with integer division. On an 800x600 canvas, text 100 wide and 20 high makes a
        // 112x32 box at (344, 284).
        int x = (size.width - boxWidth) / 2;
        int y = (size.height - boxHeight) / 2;
        // The black fill goes first and the white border after it, so the fill does not cover the
        // border.
        renderer.setViewport(x, y, boxWidth, boxHeight, 0xff000000, 0);
        renderer.setBounds(x, y, boxWidth, boxHeight, 0xffffffff, 0);
        // The text's baseline is the box top plus the margin plus the ascent, so the glyphs start
        // just inside the margin.
        font.drawText(guard, x + 6, text, y + 6 + metrics.ascent, -1, 0xffffffff);
        if (show) {
            // A failure while presenting is reported and not thrown, so a message draw never stops
            // the caller.
            try {
                renderer.loadTexture(0, 0);
            } catch (GameError e) {
                ErrorReporter.report((byte) 0, "message", e);
            }
        }
    }
}
