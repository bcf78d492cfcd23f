package unnamed;

/** The slow random drift of the camera along x. */
final class CameraDrift {
	static int driftX = 0;
}
