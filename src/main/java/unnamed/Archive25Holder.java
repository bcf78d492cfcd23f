/*
 * Static slot for cache archive 25, set during client loading.
 */
package unnamed;

/** Holds cache archive 25, opened while the client loads. */
final class Archive25Holder {
	static Archive archive25;
}
