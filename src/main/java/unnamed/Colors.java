/*
 * Holds one shared boolean that starts false.
 */
package unnamed;

/** The flag that the colour tables are ready. */
final class Colors {
	static boolean ready = false;
}
