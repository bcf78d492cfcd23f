package unnamed;

/**
 * One spot animation slot of an actor: the graphic id (-1 for none), its height, orientation and
 * rotation, and the controller that plays the graphic's animation sequence.
 */
final class SpotAnimSlot {
	int id = -1;
	int height;
	int orientation;
	int rotation;
	AnimationController animator;

	SpotAnimSlot(SceneEntity3 owner) {
		animator = new TaskNode(owner, false);
	}
}
