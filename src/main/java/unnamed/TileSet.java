/*
 * Holds the column count and tile height of the scene view grid.
 */
package unnamed;

/**
 * The tile grid that layout 1 cuts the cached scene view into (CanvasLayout.layoutCanvas): its
 * column count, and the height in pixels of a tile (Texture1D.bufferCount is the width); the
 * row count is ToggleSetting2.lastIndex.
 */
final class TileSet {

    static int tileWidth;
    /**
     * The tile height starts at 64 pixels until layout changes it.
     */
    static int tileHeight = 64;
}
