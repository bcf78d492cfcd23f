/*
 * Turns a DisplayConfig into a full screen frame that holds the game canvas. It resolves the size,
 * returns to the windowed default through DisplayDefaults.apply, and then opens the frame. On
 * success it moves the canvas into the frame, records the frame in WindowState and tells the
 * renderer the new size.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;

/** Switches the display to a full screen mode. */
final class DisplayConfigurator {

    /**
     * Shows the canvas alone in a frame covering the screen in config's display mode, at the
     * highest bit depth and any refresh rate it is listed with (WindowLauncher.openFrame). With no
     * config, or a mode the screen doesn't list, the display stays as it is.
     */
    static final void configure(DisplayConfig config, int guard) {
        if (config == null)
            return;
        // A size of -1 takes the screen's; not in the code: chosen
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        int width = config.width < 0 ? screen.width : config.width;
        int height = config.height < 0 ? screen.height : config.height;
        // Leaving any earlier frame first puts the canvas back in the applet, so when the open
        // below returns null the window layout is already in place.
        DisplayDefaults.apply((byte) guard);
        Frame frame = WindowLauncher.openFrame(0, 0, width, true, BitTables.connectionFactory, height);
        if (frame == null)
            return;
        frame.add(GameCanvas.canvas);
        frame.validate();
        WindowState.frame = frame;
        if (BaseDefinition.renderer != null)
            BaseDefinition.renderer.attachCanvasSized(GameCanvas.canvas, width, height);
    }
}
