/*
 * Static slot for cache archive 36, set during client loading.
 */
package unnamed;

/** Holds cache archive 36, opened while the client loads. */
final class Archive36Holder {

    static Archive archive36;
}
