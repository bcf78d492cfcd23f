/*
 * Static slot for cache archive 6, set during client loading.
 */
package unnamed;

/** Holds cache archive 6, opened while the client loads. */
final class Archive6Holder {
	static Archive archive6;
}
