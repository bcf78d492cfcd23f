/*
 * Static slot for cache archive 27, set during client loading.
 */
package unnamed;

/** Holds cache archive 27, opened while the client loads. */
final class Archive27Holder {
	static Archive archive27;
}
