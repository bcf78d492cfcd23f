/*
 * Static slot for cache archive 14, set during client loading.
 */
package unnamed;

/** Holds cache archive 14, opened while the client loads. */
final class Archive14Holder {

    static Archive archive14;
}
