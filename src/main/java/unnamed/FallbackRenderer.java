/*
 * A software frame buffer for a canvas. initBuffer allocates an int pixel array and wraps it in an
 * animated MemoryImageSource, whose image the canvas creates once. drawBuffer pushes a changed
 * rectangle of those pixels to that image and paints it clipped to the rectangle. The static
 * resetState releases users of two shared colour tables through their counters.
 */
package unnamed;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Shape;
import java.awt.image.DirectColorModel;
import java.awt.image.MemoryImageSource;

/**
 * Canvas buffer for when the direct image buffer cannot be made: the pixels feed an animated
 * image source, and each draw passes the changed rectangle on before drawing the image.
 */
final class FallbackRenderer extends BoundsMinY {
    private Canvas canvas;
    private MemoryImageSource source;
    private Image image;
    static float m01;
    static MusicPlayer inputHandler = new MusicPlayer();
    /** Told of a graphics quality change; the code registers no listener, so it stays null. */
    static QualityListener controller;

    /**
     * Undoes VarStore.tickCounters: reset releases a user of the shaded colour table and update a
     * user of the HSL colour table; a table is dropped when its last user is gone.
     */
    static final void resetState(boolean guard, boolean reset, boolean update) {
        if (reset) {
            RefreshCounter.lastFlags -= 1;
            // Only the release that brings the count to exactly 0 drops the table; earlier
            // releases leave it for the remaining users.
            if (RefreshCounter.lastFlags == 0) {
                ClanPanel.colorTable = null;
            }
        }
        if (update) {
            // The HSL table's counter follows the same rule; the two flags are independent, so one
            // call may release both tables.
            StatsHolder.count--;
            if (StatsHolder.count == 0) {
                WorldReset.colorTable = null;
            }
        }
    }

    /**
     * Must run before drawBuffer. The inherited pixels field and the image source are given one
     * array, so writes to pixels show at the next newPixels.
     */
    @Override
    final void initBuffer(Canvas canvas, int height, int width, int guard) {
        this.canvas = canvas;
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
        // The colour model reads each int as 0xRRGGBB, 8 bits per channel. The scan length equals
        // width, so pixel (px, py) sits at py * width + px.
        this.source = new MemoryImageSource(width, height, new DirectColorModel(32, 0xff0000, 0xff00, 0xff), this.pixels, 0, width);
        // Animated mode lets later newPixels calls report changes to the shared array, rather than
        // fixing the pixels after the first frame.
        this.source.setAnimated(true);
        this.image = canvas.createImage(this.source);
    }

    @Override
    final void drawBuffer(Graphics graphics, int screenOffsetX, int width, int screenTop, int height, int y, boolean draw, int x) {
        if (draw) {
            // Only the rectangle x, y, width, height is resent to the image's consumers; with draw
            // false nothing is sent or drawn.
            this.source.newPixels(x, y, width, height);
            // The caller's clip is saved and restored so that narrowing it to the rectangle does
            // not leak into later drawing on the same Graphics.
            Shape clip = graphics.getClip();
            graphics.clipRect(x, y, width, height);
            // The whole image is drawn shifted by -screenOffsetX and -screenTop; the clip limits
            // what is painted.
            graphics.drawImage(this.image, x - screenOffsetX, y - screenTop, this.canvas);
            graphics.setClip(clip);
        }
    }
}
