package unnamed;

/**
 * Shadow raster of the software renderer: an alpha mask of offsetY rows of pitch bytes, drawn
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
