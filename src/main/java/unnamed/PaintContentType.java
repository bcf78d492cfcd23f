package unnamed;

/** The widget content type (widthMode) drawn through its sprite mask by ComponentPainter; -1 while no widget has it. */
final class PaintContentType {
	static int id = -1;
}
