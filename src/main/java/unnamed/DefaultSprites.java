package unnamed;

/** The head icon sprites. */
final class DefaultSprites {
	static GraphicsBase[] iconSprites;
}
