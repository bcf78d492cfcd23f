package unnamed;

/** Scripted camera path that the camera position follows; -1 for none. */
final class CameraPositionPath {

    static int currentTextureId = -1;
}
