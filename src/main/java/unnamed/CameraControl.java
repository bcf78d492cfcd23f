package unnamed;

/** The camera's view mode. */
final class CameraControl {
	static int viewMode = 1;
}
