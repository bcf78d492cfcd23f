/*
 * Static slot for cache archive 17, set during client loading.
 */
package unnamed;

/** Holds cache archive 17, opened while the client loads. */
final class Archive17Holder {
	static Archive archive17;
}
