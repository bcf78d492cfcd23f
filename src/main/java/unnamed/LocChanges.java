package unnamed;

/** Temporary changes of scenery, restored when their time runs out. */
final class LocChanges {
	static NodeDeque changes = new NodeDeque();
}
