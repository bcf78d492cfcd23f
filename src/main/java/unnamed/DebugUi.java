/*
 * Holds two shared statics: LocConfig's sector buffer, whose reference is read once at class load
 * (a later reassignment in LocConfig would not show here), and a 64-entry object cache.
 */
package unnamed;

/** The file store's sector buffer and a cache that StateReader.resetCaches clears. */
final class DebugUi {

    /** One 520-byte sector (the 8-byte header and up to 512 bytes of data): LocConfig's buffer. */
    static byte[] readCachedBuffer = LocConfig.readCachedBuffer;

    static ObjectCache2 cache = new ObjectCache2(64);
}
