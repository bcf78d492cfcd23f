/*
 * Two static switches, both false until set.
 */
package unnamed;

/** Login flag H, and the switch that disables the CPU benchmark. */
final class ModeFlags {
	static boolean flagH = false;
	static boolean disableB = false;
}
