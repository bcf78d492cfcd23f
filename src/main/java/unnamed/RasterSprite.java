/*
 * Holds the mask bytes and the drawing sizes of one shadow raster, with no logic of its own.
 */
package unnamed;

/**
 * Shadow raster SceneTileGrid reads: an alpha mask of offsetY rows of pitch bytes, drawn
 * width and height pixels off the position it is placed at.
 */
final class RasterSprite extends RasterBase {
    byte[] alphaBytes;
    int width;
    int height;
    int pitch;
    int offsetY;
    static ModelCache sharedModelCache;
}
