package unnamed;

/** Per-column frustum values used when testing occluders, and the last scene x. */
final class SceneLinksE {

    static int[] values;
    static int lastSceneX;
}
