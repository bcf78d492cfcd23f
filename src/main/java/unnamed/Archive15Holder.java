/*
 * Static slot for cache archive 15, set during client loading.
 */
package unnamed;

/** Holds cache archive 15, opened while the client loads. */
final class Archive15Holder {

    static Archive archive15;
}
