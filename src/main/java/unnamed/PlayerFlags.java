/*
 * Holds a single shared boolean, starting false.
 */
package unnamed;

/** Whether the logged-in player is a member. */
final class PlayerFlags {
	static boolean isMember = false;
}
