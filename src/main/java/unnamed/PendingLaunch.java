/*
 * Holds one url string, null while nothing is waiting.
 */
package unnamed;

/** The url waiting to be opened. */
final class PendingLaunch {
	static String pendingUrl = null;
}
