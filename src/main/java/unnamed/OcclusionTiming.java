/*
 * Two static fields, both zero until other code assigns them.
 */
package unnamed;

/** Time the last occlusion pass took, and the x of the 3D view on the canvas (set by ObjectDefinition5.adjustViewport). */
final class OcclusionTiming {
	static long elapsedNanos = 0L;
	static int offsetX = 0;
}
