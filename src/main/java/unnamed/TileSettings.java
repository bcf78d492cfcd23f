package unnamed;

/** Settings byte of each tile, [plane][x][y]. */
final class TileSettings {

    static byte[][][] flags = new byte[4][104][104];
}
