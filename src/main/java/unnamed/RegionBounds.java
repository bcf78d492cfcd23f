/*
 * Map bounds check for tiles.
 */
package unnamed;

/** Bounds test for tiles of the loaded map. */
final class RegionBounds {

    /** True when the tile lies on the loaded map. */
    static final boolean contains(int x, int y, int plane) {
        // Upper bounds are exclusive and plane is not tested: with baseMode 104, x 103 passes and
        // x 104 fails.
        return x >= 0 && y >= 0 && x < AsyncArchiveLoader.baseMode && y < MapHeight.height;
    }
}
