/*
 * Static slot for cache archive 19, set during client loading.
 */
package unnamed;

/** Holds cache archive 19, opened while the client loads. */
final class Archive19Holder {
	static Archive archive19;
}
