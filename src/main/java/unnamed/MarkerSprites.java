package unnamed;

/** The health bar sprites: plain and alternative back and fill. */
final class MarkerSprites {
	static GraphicsBase[] markerSprites;
}
