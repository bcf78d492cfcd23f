/*
 * An abstract base with one static int and no methods of its own.
 */
package unnamed;

/**
 * A shadow raster the landscapes draw tile shadows into; each renderer keeps its own kind.
 */
abstract class RasterBase {
    static int sizeX;
}
