/*
 * Fractal value noise for procedural textures. Callers set step, count, scale, offset, seed and
 * flag, call prepare to build the permutation and the octave weights, then call fillRow for each
 * row. fillRow sums the octaves at coordinates taken from TextureColumnTable and TextureRowTable,
 * and each octave has twice the cells of the one before. The statics are separate shared values: a
 * combine mode, the weekday names and a border sprite.
 */
package unnamed;

/**
 * Holder of the third texture combine mode (interpolate, GL 34165), the weekday names of the
 * HTTP date format and the corner sprite of the bordered boxes. An instance is a fractal value
 * noise generator (see the instance fields).
 */
final class BlendThree {
    /** Interpolates between the previous colour and the texture by the constant's alpha. */
    static EnvironmentTables modeC = new EnvironmentTables();
    /** Weekday names, Sunday first, as Calendar.DAY_OF_WEEK counts from 1. */
    static String[] dayNames = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
    /** Top-left corner sprite of the box border; the other corners reuse or mirror it. */
    static GraphicsBase cornerSprite;

    /*
     * An instance is a fractal value noise generator over the current texture size
     * (TextureSize.configure): set the fields, call prepare, then fillRow for each row.
     */
    /** Repeats the noise across the texture so its edges meet. */
    boolean flag;
    /** Number of octaves. The callers set step, count and scale before prepare. */
    int step;
    /** Noise cells across the texture on the first octave; each octave doubles it. */
    int count;
    /** Persistence in 1/4096: the weight of each octave relative to the one before. */
    int scale;
    /** Added to every sample. */
    int offset;
    int seed;
    private int[] permutation;
    private int[] weights;

    /** Builds the seeded permutation and the octave weights. */
    final void prepare(int guard) {
        // prepare must run after seed and step are set and before fillRow, which reads both
        // arrays. corner reads index permutation[x & 0xff] + (y & 0xff), which can pass 255, hence
        // the 512 entries.
        permutation = new int[512];
        TimerHelper.fillPermutation(permutation, seed);
        weights = new int[step];
        // Weights start at 4096 (1.0) and shrink geometrically: with scale 2048 they run 4096,
        // 2048, 1024.
        int weight = 4096;
        for (int octave = 0; octave < step; octave++) {
            weights[octave] = weight;
            weight = weight * scale >> 12;
        }
    }

    /** Writes row y: for each column, the weighted sum of the octaves (4096 = 1.0) plus offset. */
    final void fillRow(byte guard, int[] out, int y) {
        int[] columns = TextureColumnTable.values;
        int rowPos = TextureRowTable.lookupValues[y];
        for (int x = 0; x < TextureSize.sizeLimit; x++) {
            int sum = 0;
            for (int octave = 0; octave < step; octave++) {
                // Octave k uses count << k cells, so count 4 gives 4, 8 and 16; multiplying the
                // column and row values by that count puts them in 1/4096 of a cell.
                int cells = count << octave;
                // Each sample is scaled by its octave's weight, and offset is added once per pixel
                // after the sum.
                sum += noise(columns[x] * cells, rowPos * cells, cells) * weights[octave] >> 12;
            }
            out[x] = sum + offset;
        }
    }

    /** Smoothed value noise at (x, y) in 1/4096 of a cell, from -2048 to 2047. */
    private final int noise(int x, int y, int cells) {
        int cellX = x >> 12;
        int cellY = y >> 12;
        int fx = x & 0xfff;
        int fy = y & 0xfff;
        int nextX = cellX + 1;
        int nextY = cellY + 1;
        // With flag set, the cell indices wrap at the cell count, so the right corners of the last
        // column are those of the first and the texture tiles.
        if (flag && cells > 0) {
            cellX %= cells;
            cellY %= cells;
            nextX %= cells;
            nextY %= cells;
        }
        int a = corner(cellX, cellY);
        int b = corner(nextX, cellY);
        int c = corner(cellX, nextY);
        int d = corner(nextX, nextY);
        // The fractions are eased through AreaSettings.fixedPointCurve before the bilinear blend.
        int sx = AreaSettings.fixedPointCurve(fx, 286688876);
        int sy = AreaSettings.fixedPointCurve(fy, 286688876);
        int top = a + ((b - a) * sx >> 12);
        int bottom = c + ((d - c) * sx >> 12);
        // top blends a and b along x, bottom blends c and d, then the two are blended along y;
        // subtracting 2048 centres the range.
        return top + ((bottom - top) * sy >> 12) - 2048;
    }

    private final int corner(int x, int y) {
        // Hashes the cell through the permutation twice; << 4 multiplies the looked-up value by
        // 16.
        return permutation[permutation[x & 0xff] + (y & 0xff)] << 4;
    }
}
