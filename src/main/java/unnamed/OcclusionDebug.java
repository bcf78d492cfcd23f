/*
 * One static mode value with no behaviour; it starts at zero.
 */
package unnamed;

/** Occlusion debug drawing: 0 off, 1 counters, 2 also the occlusion buffer. */
final class OcclusionDebug {
	static int mode = 0;
}
