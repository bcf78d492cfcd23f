/*
 * Static slot for cache archive 28, set during client loading.
 */
package unnamed;

/** Archive 28, loaded during start-up. */
final class Archive28Holder {

    static Archive archive28;
}
