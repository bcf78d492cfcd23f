package unnamed;

/** Width that the canvas layout was last made for. */
final class CanvasSource {

    static int width;
}
