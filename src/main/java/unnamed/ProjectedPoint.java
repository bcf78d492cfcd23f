package unnamed;

/** Screen x and y of the last point projected for an overhead sprite. */
final class ProjectedPoint {
	static int[] offsets = new int[2];
}
