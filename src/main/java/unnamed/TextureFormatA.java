/*
 * Static holders: a three-channel format value, two loose values, and a helper that wraps a new
 * cache of the given size.
 */
package unnamed;

/** The three-channel (RGB) texture format, and loose values kept with it. */
final class TextureFormatA {

    /** Red, green and blue: three channels. */
    static PathWalker FORMAT = new PathWalker(3);

    static int deltaA;
    static TextureDefinition2 mapScene;

    /** A new cache that holds up to size entries. */
    static final ObjectCache2 createCache(int size) {
        return new ObjectCache2(size);
    }
}
