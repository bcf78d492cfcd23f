/*
 * One static index, shared across the program, that starts at zero.
 */
package unnamed;

/** Index of the world the client is on. */
final class WorldState {
	static int worldIndex = 0;
}
