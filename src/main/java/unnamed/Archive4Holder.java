/*
 * Static slot for cache archive 4, set during client loading.
 */
package unnamed;

/** Holds cache archive 4, opened while the client loads. */
final class Archive4Holder {

    static Archive archive4;
}
