/*
 * One static int, driftX, starting at 0; CameraUtil.apply writes it for camera packet type 2.
 */
package unnamed;

/** The slow random drift (-40 to 40) added to the camera yaw in the follow view. */
final class CameraDrift {
	static int driftX = 0;
}
