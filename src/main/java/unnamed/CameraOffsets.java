package unnamed;

/** Holds an offset added to the camera yaw in the follow view; 0 keeps the plain yaw. */
final class CameraOffsets {

    static int cameraYawOffset;
}
