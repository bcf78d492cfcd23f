package unnamed;

/** The overlay of the active environment. */
final class RenderBase2Sub {

    static TileOverlay overlay;
}
