package unnamed;

import java.awt.Canvas;

/** The canvas the renderer draws to. */
final class RendererImpl {

    static Canvas canvas;
}
