/*
 * Static slot for cache archive 35, set during client loading.
 */
package unnamed;

/** Holds cache archive 35, opened while the client loads. */
final class Archive35Holder {

    static Archive archive35;
}
