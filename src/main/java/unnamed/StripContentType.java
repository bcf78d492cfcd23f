/*
 * The id is copied once from SceneEntity2.defaultHeight when the class initialises, so later
 * changes to that field are not seen here.
 */
package unnamed;

/** The widget content type (widthMode) of the world map's main view, drawn by StripRenderer. */
final class StripContentType {
	static int id = SceneEntity2.defaultHeight; // not in the code: chosen (the first commit's unread 1408, beside the world map overview's 1401)
}
