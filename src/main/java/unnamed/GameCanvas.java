package unnamed;

import java.awt.Canvas;

/** The canvas the game draws on (set by client), and loose values kept with it. */
final class GameCanvas {

    static Canvas canvas;
    static int currentIndex;
    static int sharedIndex;
    static int savedWidth;
    static short canvasShort;
}
