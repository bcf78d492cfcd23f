/*
 * Holds one static flag, false until it is set elsewhere.
 */
package unnamed;

/** Set when the loading screen was skipped, so the login starts at once. */
final class PendingLoginFlag {
	static boolean pendingLogin = false;
}
