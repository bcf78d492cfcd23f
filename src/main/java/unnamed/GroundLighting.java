/*
 * One static int mode, starting at 0, shared across the program.
 */
package unnamed;

/** Lighting mode of the ground; 0 turns the extra light pass off. */
final class GroundLighting {
	static int mode = 0;
}
