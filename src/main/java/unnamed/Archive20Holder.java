/*
 * Static slots for cache archive 20 and the shared texture loader.
 */
package unnamed;

/** Archive 20, loaded during start-up, and the texture loader. */
final class Archive20Holder {

    static Archive archive20;
    static TextureLoader3 textureLoader;
}
