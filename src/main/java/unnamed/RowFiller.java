/*
 * Fills rows of SliderLayout.rows with the value b through RotatedSprite.fillArray. It makes two
 * runs of whole rows, then gives the rows between them two partial fills. Example with centreX 10,
 * centerY 50 and maxY 3: rows 10-12 and rows 50, 49, 48 get whole fills. Rows 13 through 47 each
 * get the two calls that use width + maxY and height - maxY.
 */
package unnamed;

final class RowFiller {

    static int[] rowCache;

    static final void fillBorderRows(int centerY, int width, int centreX, boolean midRegion, int height, int b, int maxY) {
        // A false midRegion drops rowCache before filling.
        if (!midRegion)
            rowCache = null;

        int minY = centerY - maxY;
        int endY = maxY + centreX;

        for(int y = centreX; y < endY; y++)
            RotatedSprite.fillArray(b, SliderLayout.rows[y], 0, height, width);

        int minX = height - maxY;
        int maxX = width + maxY;

        for(int x = centerY; x > minY; x--)
            RotatedSprite.fillArray(b, SliderLayout.rows[x], 0, height, width);

        for(int x = endY; x <= minY; x++) {
            int[] pixels = SliderLayout.rows[x];

            RotatedSprite.fillArray(b, pixels, 0, maxX, width);
            RotatedSprite.fillArray(b, pixels, 0, height, minX);
        }
    }

    public static void clearCache(int check) {
        rowCache = null;
        if (check != -13901) {
            RowFiller.fillBorderRows(-106, 76, 21, true, -23, -10, 112);
        }
    }
}
