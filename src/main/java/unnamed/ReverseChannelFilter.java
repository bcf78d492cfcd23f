/*
 * Produces filtered pixel rows from a child source, optionally reading the mirrored row and
 * optionally reversing pixel order within the row. The monochrome and three-channel colour paths
 * query the child only when their row cache needs filling, and they return the cached buffer
 * either way. readFrom sets one parameter per call. formatStackTrace condenses a throwable into a
 * single line.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

/**
 * Applies reverse filter to the image
 */
final class ReverseChannelFilter extends PixelSource {
    /**
     * Starts false here, but the constructor sets it to true, so a new filter reverses until
     * parameter 0 reads a byte other than 1.
     */
    private boolean reversed;
    private boolean mirrored = true;
    static ConstantValue constants = new ConstantValue(40);

    @Override
    final int[] getMonochromeOutput(byte i, int row) {
        int[] out = imageCache.getImagePixels(row, true);
        if (i != -3)
            return null;
        if (imageCache.needsResolve) {
            // With mirrored set, row r reads child row tickCount - r; for example, tickCount 255
            // and row 10 read row 245.
            int[] in = getChildMonochromeOutput((byte) -66, mirrored ? AppletLauncher2.tickCount + -row : row, 0);
            if (reversed) {
                // Output x takes input baseIndex - x, so with baseIndex 255, x = 0 reads 255 and x
                // = 255 reads 0.
                for (int x = 0; ResourceLoader.sizeLimit > x; x++)
                    out[x] = in[StreamCodec.baseIndex - x];
            } else
                ArrayCopy.copy(in, 0, out, 0, ResourceLoader.sizeLimit);
        }
        return out;
    }

    /**
     * @param parameterIndex 0 - reversed, 1 - mirrored, 2 - monochrome
     */
    @Override
    final void readFrom(int parameterIndex, ByteBuffer buffer, int key) {
        try {
            int index = parameterIndex;
            if (index != 0) {
                if (index != 1) {
                    if (index == 2)
                        monochrome = buffer.readUnsignedByte(key ^ 0xfffffff3) == 1;
                } else
                    mirrored = buffer.readUnsignedByte(-56) == 1;
            } else
                reversed = buffer.readUnsignedByte(-127) == 1;
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "qn.D(" + parameterIndex + ',' + (buffer != null ? "{...}" : "null") + ',' + key + ')');
        }
    }

    public static void clearSampleCache(int i) {
        constants = null;
        if (i != 2)
            clearSampleCache(-55);
    }

    @Override
    final int[][] getColourOutput(int i, int row) {
        int[][] out = spriteCache.getPixels(row, true);
        // The child is queried only when the row is missing; otherwise the channel arrays filled
        // earlier are returned unchanged.
        if (spriteCache.missing) {
            int[][] in = getChildColourOutput(0, -119, !mirrored ? row : AppletLauncher2.tickCount - row);
            int[] in_red = in[0];
            int[] in_green = in[1];
            int[] in_blue = in[2];
            int[] out_red = out[0];
            int[] out_green = out[1];
            int[] out_blue = out[2];
            if (reversed) {
                for (int x = 0; x < ResourceLoader.sizeLimit; x++) {
                    out_red[x] = in_red[StreamCodec.baseIndex + -x];
                    out_green[x] = in_green[StreamCodec.baseIndex + -x];
                    out_blue[x] = in_blue[StreamCodec.baseIndex + -x];
                }
            } else {
                for (int x = 0; x < ResourceLoader.sizeLimit; x++) {
                    out_red[x] = in_red[x];
                    out_green[x] = in_green[x];
                    out_blue[x] = in_blue[x];
                }
            }
        }
        if (i < 125)
            getMonochromeOutput((byte) 98, -45);
        return out;
    }

    /**
     * Output has the form: optional message and " | ", each frame as method name plus ":line",
     * separated by spaces, then "| " and the first trace line.
     */
    static final String formatStackTrace(Throwable throwable, int marker) throws IOException {
        if (marker != 7481)
            constants = null;
        String prefix;
        if (!(throwable instanceof StatCounter2))
            prefix = "";
        else {
            // A StatCounter2 contributes its message and is replaced by its cause, so the frames
            // come from the cause.
            StatCounter2 wrapped = (StatCounter2) throwable;
            prefix = wrapped.message + " | ";
            throwable = wrapped.cause;
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        pw.close();

        String stackTrace = sw.toString();
        BufferedReader bufferedreader = new BufferedReader(new StringReader(stackTrace));
        String firstLine = bufferedreader.readLine();
        for (;;) {
            String line = bufferedreader.readLine();
            if (line == null)
                break;
            int openParenIndex = line.indexOf('(');
            int closeParenIndex = line.indexOf(')', openParenIndex + 1);
            // ~openParenIndex == 0 means indexOf returned -1, so a line without '(' is used whole.
            String methodSignature = ~openParenIndex == 0 ? line : line.substring(0, openParenIndex);
            methodSignature = methodSignature.trim();
            methodSignature = methodSignature.substring(1 + methodSignature.lastIndexOf(' '));
            // If there is no tab, lastIndexOf gives -1, and adding 1 gives 0, which keeps the
            // whole string.
            methodSignature = methodSignature.substring(methodSignature.lastIndexOf('\t') - -1);
            prefix += methodSignature;
            if (~openParenIndex != 0 && ~closeParenIndex != 0) {
                // Adding 5 to separatorIndex lands on the colon, so "\tat a.b(Foo.java:42)"
                // appends "a.b:42 ".
                int separatorIndex = line.indexOf(".java:", openParenIndex);
                if (separatorIndex >= 0)
                    prefix = prefix + line.substring(separatorIndex - -5, closeParenIndex);
            }
            prefix += ' ';
        }
        // The first trace line, which holds the throwable's string form, goes last.
        prefix = prefix + "| " + firstLine;
        return prefix;
    }

    public ReverseChannelFilter() {
        super(1, false);
        reversed = true;
    }

    static final void resetStore(int dummy) {
        CacheHolder.structCache.clear((byte) 108);
        if (dummy != 12198)
            constants = null;
    }
}
