/*
 * Static slot for cache archive 26, set during client loading.
 */
package unnamed;

/** Holds cache archive 26, opened while the client loads. */
final class Archive26Holder {
	static Archive archive26;
}
