/*
 * Static slot for cache archive 7, set during client loading.
 */
package unnamed;

/** Archive 7, loaded during start-up. */
final class Archive7Holder {

    static Archive archive7;
}
