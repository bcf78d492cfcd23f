package unnamed;

/** The canvas the client draws on. */
final class CanvasHolder {
	static java.awt.Canvas canvas;
}
