package unnamed;

/** Holds the tile limit reported with the client statistics. */
final class TileLimits {

    static int value;
}
