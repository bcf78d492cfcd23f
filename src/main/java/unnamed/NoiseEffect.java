/*
 * Builds a monochrome image by scattering short line segments with a brightness ramp. readFrom
 * sets the seed, segment count, segment length, base table index and jitter range from encoded
 * data. getMonochromeOutput draws only when the image cache needs resolving, and it seeds a Random
 * with seed so that identical parameters give the same pattern. formatHttpDate is a separate
 * static helper that formats a time from Calendar fields.
 */
package unnamed;

import java.util.Date;
import java.util.Random;

final class NoiseEffect extends PixelSource {

    static int pendingCount;
    static GraphicsBase cachedSprite;
    private int radius;
    private int scale = 4096;
    private int offset;
    private int iterations = 2000;
    static int seedBase;
    private int seed = 0;

    /**
     * Opcodes 0 to 4 read seed (byte), iterations (short), radius (byte), offset (short) and scale
     * (short); any other opcode changes nothing. A flag other than 1 then overwrites seed with
     * -81.
     */
    @Override
    final void readFrom(int index, ByteBuffer buffer, int flag) {
        try {
            int opcode = index;
            if (opcode != 0) {
                if (opcode != 1) {
                    if (opcode != 2) {
                        if (opcode != 3) {
                            if (opcode == 4)
                                scale = buffer.readUnsignedShort(-9274);
                        } else offset = buffer.readUnsignedShort(flag ^ 0xffffdbc7);
                    } else radius = buffer.readUnsignedByte(-52);
                } else iterations = buffer.readUnsignedShort(-9274);
            } else seed = buffer.readUnsignedByte(-92);
            if (flag != 1) seed = -81;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "rj.D(" + index + ',' + (buffer != null ? "{...}" : "null") + ',' + flag + ')');
        }
    }

    public static void resetCachedSprite(int threshold) {
        if (threshold >= -21) seedBase = -87;
        cachedSprite = null;
    }

    @Override
    final void setOutputFlag(int ignored) {
        EncodedRegion.buildSinCosTables(false);
    }

    public NoiseEffect() {
        super(0, true);
        offset = 0;
        radius = 16;
    }

    @Override
    final int[] getMonochromeOutput(byte key, int size) {
        int[] out = imageCache.getImagePixels(size, true);
        if (key != -3) scale = -62;
        if (imageCache.needsResolve) {
            // half centres the random jitter around offset when scale is positive; a non-positive
            // scale uses offset alone.
            int half = scale >> 1;
            int[][] grid = imageCache.getFullImage(key + 14954);
            Random random = new Random(seed);
            for (int iter = 0; iterations > iter; iter++) {
                // The shift binds tighter than the mask, so the sum is divided by 16 and then
                // wrapped into a 0..255 table index; for example, offset 4096 with no jitter gives
                // 256 & 255 = 0.
                int index = 0xff & (scale <= 0 ? offset
                        : offset + (-half + RandomUtils.nextBoundedInt(scale, (byte) 111, random))) >> 4;
                int x0 = RandomUtils.nextBoundedInt(ResourceLoader.sizeLimit, (byte) -121, random);
                int y0 = RandomUtils.nextBoundedInt(ViewSettings.heightLimit, (byte) -109, random);
                // The table products are shifted right by 12, so a table value of 4096 with radius
                // 16 moves the end point by 16.
                int x1 = x0 + (radius * NativeHandle.cosTable[index] >> 12);
                int y1 = (radius * BoundsMaxX.sinTable[index] >> 12) + y0;
                int dy = -y0 + y1;
                int dx = -x0 + x1;
                // ~dy != -1 means dy != 0, so segments of zero length are skipped.
                if (dx != 0 || ~dy != -1) {
                    if (dx < 0) dx = -dx;
                    if (dy < 0) dy = -dy;
                    int steep = dy > dx ? 1 : 0;
                    // Steep segments swap axes so the loop steps along the longer span, and the
                    // swap below makes x0 <= x1. spanX is therefore at least 1, so 2048 / spanX
                    // cannot divide by zero.
                    if (steep != 0) {
                        int tmp = x0; x0 = y0; y0 = tmp;
                        int tmpB = x1; x1 = y1; y1 = tmpB;
                    }
                    if (x1 < x0) {
                        int tmp = x0; int tmpB = y0;
                        x0 = x1; x1 = tmp;
                        y0 = y1; y1 = tmpB;
                    }
                    // integer line stepping along the major axis with a brightness ramp
                    int curY = y0;
                    int spanX = -x0 + x1;
                    int spanY = -y0 + y1;
                    int err = -spanX / 2;
                    int slope = 2048 / spanX;
                    // The value starts at 1024 + shade at x0 and rises by slope at each step,
                    // adding about 2048 over the whole segment.
                    int shade = -(RandomUtils.nextBoundedInt(4096, (byte) 21, random) >> 2) + 1024;
                    int stepY = y0 >= y1 ? -1 : 1;
                    if (spanY < 0) spanY = -spanY;
                    for (int x = x0; x1 > x; x++) {
                        int value = slope * (x + -x0) + (1024 + shade);
                        // Masking with StreamCodec.baseIndex and AppletLauncher2.tickCount wraps
                        // the coordinates into the grid.
                        int tx = StreamCodec.baseIndex & x;
                        int ty = AppletLauncher2.tickCount & curY;
                        // Steep segments swap the axes back when writing.
                        if (steep == 0) grid[tx][ty] = value;
                        else grid[ty][tx] = value;
                        // The error term moves the minor coordinate by one step each time it turns
                        // positive, which gives an integer line.
                        err += spanY;
                        if (err > 0) {
                            err = -spanX + err;
                            curY = stepY + curY;
                        }
                    }
                }
            }
        }
        return out;
    }

    /**
     * Produces weekday, dd-Mon-yyyy hh:mm:ss followed by " GMT". Calendar weekdays start at 1,
     * hence the -1, while months start at 0. Each two-digit field is built from /10 and %10, so 7
     * prints as "07".
     */
    static final String formatHttpDate(int threshold, long time) {
        CalendarHolder.calendar.setTime(new Date(time));
        int weekday = CalendarHolder.calendar.get(7);
        int day = CalendarHolder.calendar.get(5);
        int month = CalendarHolder.calendar.get(2);
        int year = CalendarHolder.calendar.get(1);
        int hour = CalendarHolder.calendar.get(11);
        if (threshold >= -95) pendingCount = 65;
        int minute = CalendarHolder.calendar.get(12);
        int second = CalendarHolder.calendar.get(13);
        return BlendThree.dayNames[-1 + weekday] + ", " + day / 10 + day % 10 + "-"
                + EnvironmentMapper.monthNames[month] + "-" + year + " "
                + hour / 10 + hour % 10 + ":" + minute / 10 + minute % 10 + ":" + second / 10 + second % 10 + " GMT";
    }
}
