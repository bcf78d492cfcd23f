package unnamed;

/** Time the last occlusion pass took, and the x offset of the debug text. */
final class OcclusionTiming {
	static long elapsedNanos = 0L;
	static int offsetX = 0;
}
