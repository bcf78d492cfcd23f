package unnamed;

/** Per-column frustum values used when testing occluders; null when unset. */
final class SceneLinksA {

    static int[] linkValues;
}
