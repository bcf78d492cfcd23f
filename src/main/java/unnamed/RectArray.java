package unnamed;

import java.awt.Rectangle;

/** Rectangles of the screen areas drawn this frame. */
final class RectArray {

    static Rectangle[] rectangles = new Rectangle[100];

    static {
        for (int i = 0; i < rectangles.length; i++) {
            rectangles[i] = new Rectangle();
        }
    }
}
