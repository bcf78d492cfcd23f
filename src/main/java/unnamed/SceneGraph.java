package unnamed;

/**
 * A cached node of the scene graph; SceneConfig keeps an array of them.
 */
final class SceneGraph {
}
