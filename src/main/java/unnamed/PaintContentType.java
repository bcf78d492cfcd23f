/*
 * Holds the one content type id, copied from FrameInfo.magicValue when the class loads.
 */
package unnamed;

/** The widget content type (widthMode) of the minimap, drawn through its sprite mask by ComponentPainter. */
final class PaintContentType {
	static int id = FrameInfo.magicValue; // not in the code: chosen (the first commit's unread 1338, beside the scene's 1337)
}
