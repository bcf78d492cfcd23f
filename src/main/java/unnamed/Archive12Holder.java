/*
 * Static slot for cache archive 12, set during client loading.
 */
package unnamed;

/** Holds cache archive 12, opened while the client loads. */
final class Archive12Holder {

    static Archive archive12;
}
