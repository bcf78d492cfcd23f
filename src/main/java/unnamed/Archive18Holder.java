/*
 * Static slot for cache archive 18, set during client loading.
 */
package unnamed;

/** Holds cache archive 18, opened while the client loads. */
final class Archive18Holder {
	static Archive archive18;
}
