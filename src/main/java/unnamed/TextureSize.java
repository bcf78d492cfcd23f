/*
 * Sets the dimensions of the next procedural texture. It copies the width and height into statics
 * of other classes and rebuilds the shared column and row coordinate tables. It must run before
 * the texture operations that read those copies.
 */
package unnamed;

/** The size of the procedural texture being generated, set before its operations run. */
final class TextureSize {

    /** Width in pixels; every texture operation loops over it. */
    static int sizeLimit;

    /**
     * Sets the width and height for the next texture. The copies of the width that the
     * operations read (ResourceLoader, OverlayLoader, StreamCodec's last index, the row mask
     * AppletLauncher2.tickCount, Actor.intensityScale) are set with it, as are the copies of the
     * height (ViewSettings' viewHeight, viewSize, rows and heightLimit),
     * and the column and row coordinate tables (0 to 4096 across the texture) are rebuilt.
     */
    static final void configure(boolean flag, int width, int height) {
        sizeLimit = width;
        ResourceLoader.sizeLimit = width;
        OverlayLoader.sizeLimit = width;
        // This is the last valid column, for example 127 for a width of 128; the height minus one
        // goes to tickCount in the same way.
        StreamCodec.baseIndex = width - 1;
        AppletLauncher2.tickCount = height - 1;
        Actor.intensityScale = width;
        ViewSettings.viewHeight = height;
        ViewSettings.viewSize = height;
        ViewSettings.rows = height;
        ViewSettings.heightLimit = height;
        int[] columns = new int[width];
        for (int x = 0; x < width; x++) {
            // The values are fixed point over 4096: with width 128, column 32 maps to 32 * 4096 /
            // 128 = 1024. A width of 0 gives an empty table, and no division is done.
            columns[x] = (x << 12) / width;
        }
        // All five HitmarkList fields and TextureColumnTable share one array, so changing one
        // entry changes it for all of them.
        HitmarkList.offsets = HitmarkList.hitX = HitmarkList.xCoords = HitmarkList.xPositions = HitmarkList.angles = columns;
        TextureColumnTable.values = columns;
        int[] rows = new int[height];
        for (int y = 0; y < height; y++) {
            rows[y] = (y << 12) / height;
        }
        TextureRowTable.lookupValues = rows;
    }
}
