/*
 * Static slot for cache archive 21, set during client loading.
 */
package unnamed;

/** Holds cache archive 21, opened while the client loads. */
final class Archive21Holder {
	static Archive archive21;
}
