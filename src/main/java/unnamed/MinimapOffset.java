package unnamed;

/**
 * Angle the minimap adds to the camera yaw outside camera mode 4.
 */
final class MinimapOffset {
	static int angle;
}
