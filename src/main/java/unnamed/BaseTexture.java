/*
 * Abstract contract plus shared statics, with no instance state: each subclass keeps whatever
 * sources it combines.
 */
package unnamed;

/**
 * A texture that is built on demand from other sources; buildTexture returns null while the
 * sources are not ready. The statics are the texture counters and flags of the scene renderer and
 * the archive the depth data is read from.
 */
abstract class BaseTexture {
    static int count;
    static int loadCount;
    static int drawCount;
    static boolean dirty;
    static boolean initialized;
    static boolean registered;
    static Archive source;

    abstract TextureResult buildTexture(byte guard);
}
