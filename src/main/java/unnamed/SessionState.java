/*
 * Resets one shared cache by calling clear on StaticCaches.cache; the guard argument is not passed
 * on.
 */
package unnamed;

/** Clears the shared static cache when the client state is reset. */
final class SessionState {

    /**
     * Empties StaticCaches.cache, the cache GameStateHandler.resetCaches ages at the same point
     * of its (parallel) list.
     */
    static final void reset(int guard) {
        StaticCaches.cache.clear((byte) 100);
    }
}
