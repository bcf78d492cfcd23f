/*
 * Decides and reports a movement mode held in the inherited mode field, based on owner.nameInputB.
 * When that input is enabled but its mode fails GzipDecompressor.isValidFlag, setRunning resets
 * the mode to 0, and in any case where the mode fails that check, getCost returns 3 instead of 1.
 * The file also owns small static caches, a static line rasteriser that writes colours into the
 * SliderLayout.rows grid installed by Transformation.setTargetGrid, and a sampled ray cast against
 * the height maps of the local player's level.
 */
package unnamed;

final class ModeState extends MovementController {

    // fields
    static int startValue;
    static String cachedText;
    static int[] listCache;

    // constructor
    ModeState(int bucket, ClientSettings owner)
    {super(bucket, owner);
    }

    // constructor 2
    ModeState(ClientSettings owner)
    {
        super(owner);
    }

    // instance method 1
    @Override
    final void setRunning(boolean keepText)
    {
        // Clears the cached text unless keepText is set, then applies the name-input check and
        // then the range check; values outside 0 to 2 are replaced by computeMode(125), which
        // returns 0.
        if (!keepText)
        {
            cachedText = null;
        }
        if (this.owner.nameInputB.isEnabled((byte) -122) && !GzipDecompressor.isValidFlag(this.owner.nameInputB.getMode((byte) -80), (byte)-93))
        {
            mode = 0;
        }
        if (mode < 0 || mode > 2)
        {
            mode = computeMode(125);
        }
    }

    // instance method 2
    final boolean isModeAllowed(boolean overrideRunning)
    {
        // overrideRunning short-circuits to true; otherwise the answer is the same flag test that
        // getCost uses to choose between 3 and 1.
        if (overrideRunning)
        {
            return true;
        }
        return GzipDecompressor.isValidFlag(this.owner.nameInputB.getMode((byte) -80), (byte) -72);
    }

    // instance method 3
    @Override
    final int getCost(int desired, int unused)
    {
        if (!GzipDecompressor.isValidFlag(this.owner.nameInputB.getMode((byte) -80), (byte)-77))
        {
            return 3;
        }
        return 1;
    }

    // static method 1
    public static void clearBuffers(boolean dummy)
    {
        cachedText = null;
        listCache = null;
        if (dummy)
        {
            listCache = null;
        }
    }

    // static method 2
    static final void drawLine(int x0, int y0, int color, int x1, int y1, byte unused)
    {
        // dx and dy are measured from the second point to the first. Equal points draw nothing, a
        // dy of 0 draws a horizontal run through SocketStream.copyRows, and a dx of 0 draws a
        // vertical run through Actor.fillRange.
        int dy = -y1 + y0;
        int dx = x0 - x1;

        if (unused != 45) listCache = null;

        if (dx != 0)
        {
            if (dy == 0)
            {
                SocketStream.copyRows(color, (byte)102, x0, y1, x1);
            }
            else
            {
                if (dx < 0) dx = -dx;
                if (dy < 0) dy = -dy;

                // For a steep line the axes are swapped, so the loop always advances along the
                // longer axis, and each pixel is stored with its indices swapped back.
                boolean steep = dy > dx;
                if (steep)
                {
                    int swapX = x1;
                    int swapY = x0;
                    x1 = y1;
                    y1 = swapX;
                    x0 = y0;
                    y0 = swapY;
                }

                // The endpoints are swapped so the loop runs upward from x1 to x0, with both ends
                // included.
                if (x0 < x1)
                {
                    int tempX1 = x1, tempY1 = y1;
                    x1 = x0;
                    y1 = y0;
                    x0 = tempX1;
                    y0 = tempY1;
                }

                // The error term starts at minus half the major length. For (0,0) to (4,1): diff
                // is 4, delta is 1 and error is -2, giving pixels (0,0), (1,0), (2,0), (3,1) and
                // (4,1); the row steps after column 2 is plotted.
                int y = y1, diff = -x1 + x0, delta = -y1 + y0,
                        error = -(diff >> 1);
                if (delta < 0) delta = -delta;
                // y moves toward y0, so the step is -1 when y1 is not below y0.
                int step = y1 >= y0 ? -1 : 1;

                if (steep)
                {
                    for (int i = x1; i <= x0; i++)
                    {
                        error += delta;
                        // rows is indexed [row][column], and in the steep case i is the row.
                        SliderLayout.rows[i][y] = color;
                        if (error > 0)
                        {
                            error -= diff;
                            y += step;
                        }
                    }
                }
                else
                {
                    for (int i = x1; x0 >= i; i++)
                    {
                        error += delta;
                        SliderLayout.rows[y][i] = color;
                        if (error > 0)
                        {
                            y += step;
                            error -= diff;
                        }
                    }
                }
            }
        }
        else if (dy != 0)
        {
            Actor.fillRange((byte)89, color, y0, y1, x1);
        }
    }

    // static method 3
    static final float castRay(float fallback, float sum, int order, float inputError, float maxOrError, int limit, float count, float error)
    {
        // Samples the segment from (inputError, maxOrError, fallback) to (error, sum, count) at t
        // = 0, 0.1, 0.2 and so on while t is below 1.1. The first two coordinates choose the tile
        // via >> 9 (512 units per tile), and the third is compared with the terrain height.
        float total = 0.0F;
        float dx = -inputError + error;
        if (order <= 18) return -1.1930939F;

        float dz = -fallback + count;
        float dy = sum - maxOrError;
        float tx = 0.0F;
        float ty = 0.0F;
        float tz = 0.0F;

        while (total < 1.1F)
        {
            float px = total * dx + inputError;
            float pz = dz * total + fallback;
            float py = maxOrError + total * dy;

            int tx0 = (int) px >> 9;
            int ty0 = (int) py >> 9;

            if (tx0 > 0 && ty0 > 0 && ~tx0 > ~AsyncArchiveLoader.baseMode && ty0 < MapHeight.height)
            {
                int level = InterfaceState.localPlayer.plane;
                // When bit 2 of a tile's flag on level 1 is set, the lookup uses the next level
                // up, but only if the player is below level 3.
                if (level < 3 && (2 & WorldData.tileFlags[1][tx0][ty0]) != 0)
                {
                    level++;
                }
                // A terrain height below pz counts as a hit. With limit 2 or more, the step from
                // the previous sample to this one is recast at limit - 1 and mapped back into that
                // 0.1 step; for example, a hit at 0.3 refined to 0.5 returns 0.3 - 0.1 + 0.05 =
                // 0.25.
                if (RandomUtils.heightMaps[level].getHeightAt((int) py, 0, (int) px) < pz)
                {
                    if (limit >= 2)
                    {
                        return -0.1F + total + 0.1F * castRay(tz, py, 48, tx, ty, -1 + limit, pz, px);
                    }
                    return total;
                }
            }

            tz = pz;
            ty = py;
            total += 0.1F;
            tx = px;
        }
        // -1.0 means no in-bounds sample counted as a hit.
        return -1.0F;
    }

    // static method 4
    static final void showMessage(int level, boolean readable, String msg)
    {
        try
        {
            if (level <= 69) cachedText = null;
            // The message is pushed with -1 for the first two arguments, and failures are rethrown
            // wrapped with the call's arguments.
            ArchiveHolder.pushMessage(-1, -1, readable, msg, -72);
        }
        catch (RuntimeException exc)
        {
            throw ExceptionWrapper.wrap(exc, "ts.D(" + level + ',' + readable + ',' + (msg != null ? "{...}" : "null") + ')');
        }
    }

    // instance method 4
    @Override
    final void setMode(int ignored, int newMode)
    {
        mode = newMode;
        if (ignored != -1)
        {
            getCost(89, -119);
        }
    }

    // instance method 5
    final int getMode(byte dummy)
    {
        if (dummy != -80) cachedText = null;
        return this.mode;
    }

    static {
        startValue = 1406;
        listCache = new int[32];
    }

    // instance method 6
    @Override
    final int computeMode(int type)
    {
        // Returns 0 for any type of 55 or more.
        if (type < 55)
        {
            computeMode(-4);
        }
        return 0;
    }
}
