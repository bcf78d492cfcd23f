package unnamed;

/** Size in pixels of the tiles that the cached scene view is cut into. */
final class TileSet {

    static int tileWidth;
    static int tileHeight;
}
