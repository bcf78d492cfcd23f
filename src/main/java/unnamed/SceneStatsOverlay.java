/*
 * One static flag, off at start, that decides whether the statistics are drawn.
 */
package unnamed;

/** Whether the scene statistics are drawn over the scene. */
final class SceneStatsOverlay {
	static boolean enabled = false;
}
