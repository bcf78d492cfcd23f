/*
 * Static slot for cache archive 22, set during client loading.
 */
package unnamed;

/** Holds cache archive 22, opened while the client loads. */
final class Archive22Holder {
	static Archive archive22;
}
