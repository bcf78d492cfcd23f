/*
 * Abstract off-screen buffer of a canvas: subclasses create the pixels in initBuffer and copy
 * regions to the screen in drawBuffer. Extending BaseData lets a hash table keyed by the canvas
 * hold it.
 */
package unnamed;

import java.awt.Canvas;
import java.awt.Graphics;

/**
 * Off-screen pixel buffer of a canvas, kept in a table under the canvas's hash. The static value
 * is the smallest y of the bounds being collected.
 */
abstract class BoundsMinY extends BaseData {
    int[] pixels;
    int width;
    int height;
    static int value;

    abstract void initBuffer(Canvas canvas, int height, int width, int guard);

    /** Copies the part of the buffer at x, y of the given size to the canvas's graphics. */
    abstract void drawBuffer(Graphics graphics, int screenOffsetX, int width, int screenTop, int height, int y, boolean draw, int x);
}
