/*
 * A single static MapFunctionLoader reference, null by default.
 */
package unnamed;

/** The map icon definition loader built from archives 2 and 8 (the scene renderer takes it as ObjectCache.definitions). */
final class RenderCacheHolder {
	static MapFunctionLoader renderCaches;
}
