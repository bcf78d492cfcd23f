/*
 * One static int array, null before any allocation, indexed by row.
 */
package unnamed;

/** Row accumulator for the tile shading pass, one entry a row; sized by TileGrid.prepareTileShading. */
final class ShadingLuminance {

    static int[] values;
}
