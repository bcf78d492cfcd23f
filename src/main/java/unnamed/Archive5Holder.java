/*
 * Static slot for cache archive 5, set during client loading.
 */
package unnamed;

/** Holds cache archive 5, opened while the client loads. */
final class Archive5Holder {
	static Archive archive5;
}
