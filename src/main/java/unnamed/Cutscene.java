/*
 * Holds one region id as a shared static, starting at -1.
 */
package unnamed;

/** The map region of the running cutscene. */
final class Cutscene {
	static int id = -1;
}
