package unnamed;

/** Shift from tile to fine coordinates (512 units a tile is 9). */
final class TileShift {

    static int shift = 9;
    static int scratchB = 9;
}
