package unnamed;

/** The pixel rows of the raster being drawn to; the same rows as SliderLayout.pixelRows. */
final class SceneGrid {

    /** One int[] of pixels a row; set up with the raster. */
    static int[][] pixelRows;
    static int[][] rows;
    static int[][] tileFlags;
}
