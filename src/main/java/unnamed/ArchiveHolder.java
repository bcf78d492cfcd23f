/*
 * Static helpers that shade colours, record the map's region mode, push game messages and draw the
 * centred loading bar, next to loose shared values.
 */
package unnamed;

import java.awt.Dimension;

/** Loose statics: colour shading, login and camera values, and game messages. */
final class ArchiveHolder {


    static int archiveOffset;
    static int pendingResponse;
    static int timer;
    static int cameraY;
    static int baseOffset;

    /** The region mode byte of the last map packet; 0 is the standard 104 by 104 map. */
    static int regionMode;

    /** Applies shade (the lightness scale, 128 = unchanged) to an HSL colour. */
    static final int modulateColour(int shade, byte guard, int colour) {
        // Only the argument order changes: the colour goes first and the shade second.
        return PlayerSettings.scaleShade(colour, shade, 9204);
    }

    /** Takes the region mode of a new map; mode 0 also sets the map back to the standard size. */
    static final void setRegion(int mode, int guard) {
        regionMode = mode;
        // Only mode 0 resets the map size; other modes leave the size as it was.
        if (mode == 0) {
            AsyncArchiveLoader.baseMode = 104;
            MapHeight.setup(4);
        }
    }

    /** Shows text as a game message in the chat history. */
    static final void pushMessage(int type, int messageId, boolean quick, String text, int guard) {
        // The name, prefix and other text fields are left empty, so only type, id, text and quick
        // matter.
        ChatBox.pushMessage("", text, messageId, "", null, 0, type, "", quick);
    }

    /** Draws the loading bar, filled to percent, in the middle of the canvas. */
    static final void drawBar(int guard, int percent) {
        RenderContext3 renderer = BaseDefinition.renderer;
        if (renderer == null) {
            // Nothing is drawn before a renderer exists.
            return;
        }
        Dimension size = GameCanvas.canvas.getSize();
        // The frame is 304 × 34 pixels, centred. On an 800 × 600 canvas it starts at 248, 282.
        int x = size.width / 2 - 152;
        int y = size.height / 2 - 18;
        renderer.setViewport(x, y, 304, 34, 0x8c1111, 2);
        // The fill sits 2 pixels inside the frame and is percent × 3 wide, so 100 fills exactly
        // 300 of the 304 pixels.
        renderer.setViewport(x + 2, y + 2, percent * 3, 30, 0x8c1111, 1);
    }
}
