package unnamed;

/** The canvas that sound output is attached to. */
final class RenderContextSub2 {
	static java.awt.Canvas canvas;
}
