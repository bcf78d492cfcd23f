/*
 * One static flag, false by default, that the entity tile code checks.
 */
package unnamed;

/**
 * Whether the tile grids of the scene are set up; entity tiles are skipped until then.
 */
final class MapState {
	static boolean ready;
}
