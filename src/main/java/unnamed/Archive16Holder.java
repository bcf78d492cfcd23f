/*
 * Static slot for cache archive 16, set during client loading.
 */
package unnamed;

/** Holds cache archive 16, opened while the client loads. */
final class Archive16Holder {
	static Archive archive16;
}
