/*
 * One shared static array, with one row of keys for each region.
 */
package unnamed;

/** The map keys (four ints a region) sent with a cutscene. */
final class CutsceneKeys {
	static int[][] keys;
}
