/*
 * Turns the two flags into a browser mode and passes the URL to AppletLauncher.openUrl.
 */
package unnamed;

/**
 * Opens a URL that the server sent, in a new window or in place of the page.
 */
final class UrlOpener {
	/**
	 * Browser modes as for the other openers: 2 opens a new window, 3 replaces the page.
	 */
	static final void open(boolean useBrowser, boolean newWindow, String url, int guard, ConnectionFactory connection) {
		// Mode 2 needs both flags to be true; any other combination gives 3.
		AppletLauncher.openUrl(1, useBrowser && newWindow ? 2 : 3, null, url, connection);
	}
}
