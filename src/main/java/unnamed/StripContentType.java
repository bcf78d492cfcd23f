package unnamed;

/** The widget content type (widthMode) drawn by StripRenderer; -1 while no widget has it. */
final class StripContentType {
	static int id = -1;
}
