/*
 * Static slot for cache archive 10, set during client loading.
 */
package unnamed;

/** Holds cache archive 10, opened while the client loads. */
final class Archive10Holder {
	static Archive archive10;
}
