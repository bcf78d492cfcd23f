/*
 * Static slot for cache archive 31, set during client loading.
 */
package unnamed;

/** Holds cache archive 31, opened while the client loads. */
final class Archive31Holder {

    static Archive archive31;
}
