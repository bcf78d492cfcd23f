/*
 * Static holder for the AWT canvas and three indices; the class itself only declares them.
 */
package unnamed;

import java.awt.Canvas;

/** The canvas the game draws on (set by client), and loose values kept with it. */
final class GameCanvas {

    static Canvas canvas;
    static int currentIndex;
    static int sharedIndex;
    /** ResourceCache.width as StateHolder.applyScreenScale found it; DateFormatter.resetSessionState puts it back. */
    static int savedWidth;
}
