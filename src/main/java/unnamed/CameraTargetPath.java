package unnamed;

/** Scripted camera path that the camera looks along; -1 for none. */
final class CameraTargetPath {

    static int lastIndex = -1;
}
