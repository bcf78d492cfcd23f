/*
 * A single static switch, false until some code sets it.
 */
package unnamed;

/** Holds the switch that makes TileGrid build tile models instead of plain tile geometry. */
final class GraphicsOptions {

    static boolean smoothTiles;
}
