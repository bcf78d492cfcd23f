/*
 * Wraps a canvas in a SoftwareRenderContext sized to match it.
 */
package unnamed;

import java.awt.Canvas;
import java.awt.Dimension;

/** Builds a software render context for renderer type 3. */
final class SoftwareContextFactory {

    /**
     * The context takes the canvas's current size. The archive and options are not needed by the
     * software path.
     */
    static final RenderContext3 create(Canvas canvas, Archive archive, int options, RasterSource source, byte guard) {
        // The size is read once, at creation; an AWT canvas that has not been laid out yet reports
        // 0 by 0.
        Dimension size = canvas.getSize();
        return new SoftwareRenderContext(canvas, source, size.width, size.height);
    }
}
