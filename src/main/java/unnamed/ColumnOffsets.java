package unnamed;

/** Offsets added to HeightBase.offsets when the occlusion lines are drawn. */
final class ColumnOffsets {
	static int[] offsets = new int[0];
}
