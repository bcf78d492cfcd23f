package unnamed;

/** Heads of the lists of static interactive entities: slot 1 while the overlay maps are active, else slot 0. */
final class StaticEntityLists {
	static SceneEntity3[] staticList = new SceneEntity3[2];
}
