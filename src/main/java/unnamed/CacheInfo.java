/*
 * Holds one mutable static int, cacheVersion, which starts at 256; nothing here changes it.
 */
package unnamed;

/** Half a tile in fine units: the offset from a tile's corner to its centre. */
final class CacheInfo {

    static int cacheVersion = 256;
}
