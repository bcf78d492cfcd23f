/*
 * Static slot for cache archive 29, set during client loading.
 */
package unnamed;

/** Holds cache archive 29, opened while the client loads. */
final class Archive29Holder {
	static Archive archive29;
}
