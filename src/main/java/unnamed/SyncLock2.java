/*
 * One static cache with room for 64, created with the class and shared by every user.
 */
package unnamed;

/**
 * A shared cache that its users lock while they work on it; the client state reset clears it and
 * the cache expiry pass ages it with the other caches.
 */
final class SyncLock2 {

    static ObjectCache2 lock = new ObjectCache2(64);
}
