package unnamed;

/**
 * Whether URLs open in the embedding page's browser rather than through the client.
 */
final class BrowserState {
	static boolean embedded;
}
