/*
 * Loads the renderer's texture at a position that depends on the render mode, and holds a
 * three-character delimiter array that callers can drop.
 */
package unnamed;

final class FrameRenderer {

    static int frameCounter;
    static char[] delimiters;

    static final void renderFrame(boolean keepDelimiters) throws GameError {
        // Only render mode 1 passes the cached window's position. Every other mode loads with 0, 0.
        if(Fonts.renderMode != 1) {
            BaseDefinition.renderer.loadTexture(0, 0);
        } else {
            BaseDefinition.renderer.loadTexture(GraphicsQuality.lastMode, Applet2.viewY);
        }

        // The delimiter array survives only when keepDelimiters is true.
        if(!keepDelimiters) {
            delimiters = null;
        }
    }

    public static void clearDelimiters(int code) {
        if(code != 35) {
            delimiters = null;
        }

        // Runs whatever code is given, so the array always ends up null.
        delimiters = null;
    }

    static {
        frameCounter = 0;
        delimiters = new char[]{'[', ']', '#'};
    }
}
