package unnamed;

/** The render caches built from archives 2 and 8. */
final class RenderCacheHolder {
	static RenderCacheSet renderCaches;
}
