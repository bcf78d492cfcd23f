/*
 * The id sits one above FrameInfo.magicValue, so it never equals that value.
 */
package unnamed;

/** The widget content type (widthMode) drawn as the compass: the camera-rotated sprite HashLookup.sprite (EnvironmentSettings.drawOverlaySprite). */
final class OverlayContentType {
	static int id = FrameInfo.magicValue + 1; // not in the code: chosen (beside the minimap's 1338)
}
