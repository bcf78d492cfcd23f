package unnamed;

/**
 * Animators of the scene, one more than the size of the current depth.
 */
final class ComponentAnimators {
	static ComponentAnimator[] componentArray;
}
