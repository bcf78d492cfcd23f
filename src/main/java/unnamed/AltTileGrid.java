package unnamed;

/**
 * Holds the alternate set of landscapes, one per plane, that the scene switches to, and the
 * server the client logs in to.
 */
final class AltTileGrid {
    static Landscape[] altLandscapes;
    static UiFrame loginServerInfo;
}
