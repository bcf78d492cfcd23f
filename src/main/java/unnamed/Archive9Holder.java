/*
 * Static slot for cache archive 9, set during client loading.
 */
package unnamed;

/** Holds cache archive 9, opened while the client loads. */
final class Archive9Holder {
	static Archive archive9;
}
