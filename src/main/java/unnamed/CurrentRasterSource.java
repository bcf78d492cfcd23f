/*
 * A single static slot that holds one raster source at a time.
 */
package unnamed;

/** The raster source whose pixels are being read. */
final class CurrentRasterSource {
	static RasterSource rasterSource;
}
