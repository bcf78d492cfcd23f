/*
 * One static int, set when the class loads and reassigned by callers.
 */
package unnamed;

/** The sprite group of the last texture sprite, -1 for none. */
final class SpriteGroup {
	static int lastId = -1;
}
