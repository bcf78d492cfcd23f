package unnamed;

/** The file store's sector buffer, the frame clock, and a cache that StateReader.resetCaches clears. */
final class DebugUi {

    /** One 520-byte sector (the 8-byte header and up to 512 bytes of data): LocConfig's buffer. */
    static byte[] readCachedBuffer = LocConfig.readCachedBuffer;

    static ClockSource clock;

    static ObjectCache2 cache = new ObjectCache2(64);
}
