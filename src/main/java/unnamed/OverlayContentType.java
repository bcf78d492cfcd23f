package unnamed;

/** The widget content type (widthMode) drawn as a camera-rotated overlay sprite (EnvironmentSettings.drawOverlaySprite); -1 while no widget has it. */
final class OverlayContentType {
	static int id = -1;
}
