/*
 * Holds one shared three-level array of minimap icons.
 */
package unnamed;

/** The minimap icons of each tile, for one plane. */
final class TileLayers {
	static MinimapIcon[][][] layerTiles;
}
