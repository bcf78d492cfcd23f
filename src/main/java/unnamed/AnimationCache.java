package unnamed;

/** Cached animation layers and animations, dropped when the scene resets. */
final class AnimationCache {
	static ObjectCache2 layers;
	static ObjectCache2 animationCache;
}
