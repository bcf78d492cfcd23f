/*
 * Abstract base of the event decoders. Its statics hold the menu entries parked during a rebuild
 * and a cubic curve drawer that draws the curve as straight lines through ModeState.drawLine.
 */
package unnamed;

/**
 * Base of the event decoders. Its statics hold the menu entries set aside while the menu is
 * rebuilt and the unclipped curve drawer.
 */
abstract class BaseEventHandler {
    /** Menu entries (ServerListEntry) set aside, moved back to BaseRegionX.entries afterwards. */
    static NodeDeque idleList = new NodeDeque();

    /**
     * Draws in colour the cubic curve from (x0, y0) through the controls (x1, y1) and (x2, y2)
     * to (x3, y3), in 32 straight segments, without clipping: the caller has checked that all
     * four points lie inside the clip.
     */
    static final void handle(int y3, int y0, int x2, int x0, int y2, int x3, int guard, int colour, int y1, int x1) {
        // When each control point sits on its endpoint, every point of the curve lies on the
        // segment from start to end, so one line is drawn.
        if (x0 == x1 && y0 == y1 && x2 == x3 && y2 == y3) {
            ModeState.drawLine(x0, y0, colour, x3, y3, (byte) 45);
            return;
        }
        // Power-basis coefficients of the Bezier, so that x(u) = x0 + linear*u + square*u^2 +
        // cubic*u^3, with u counted in 1/4096.
        int cubicX = x3 - x0 + 3 * (x1 - x2);
        int cubicY = y3 - y0 + 3 * (y1 - y2);
        int squareX = 3 * (x0 - 2 * x1 + x2);
        int squareY = 3 * (y0 - 2 * y1 + y2);
        int linearX = 3 * (x1 - x0);
        int linearY = 3 * (y1 - y0);
        int x = x0;
        int y = y0;
        // u runs from 128 to 4096 in 32 steps. At u = 4096, sq and cb are also 4096, so the sum is
        // exactly x3 - x0 and the last segment ends on (x3, y3). Each segment starts where the
        // previous one ended.
        for (int u = 128; u <= 4096; u += 128) {
            int sq = u * u >> 12;
            int cb = u * sq >> 12;
            int nextX = x0 + (cubicX * cb + squareX * sq + linearX * u >> 12);
            int nextY = y0 + (cubicY * cb + squareY * sq + linearY * u >> 12);
            ModeState.drawLine(x, y, colour, nextX, nextY, (byte) 45);
            x = nextX;
            y = nextY;
        }
    }
}
