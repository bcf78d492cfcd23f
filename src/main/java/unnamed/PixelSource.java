/*
 * Abstract node in a tree of pixel producers; each node has a fixed-size children array and a
 * monochrome mode, and it hands out one row at a time. A monochrome node gives a row as a single
 * int array, and a colour node gives it as three channel arrays. allocateBuffers creates the row
 * cache that matches the mode (ImageCache or SpriteCache), and release disposes of it again. The
 * child helpers let a parent read any child in the form the parent needs, converting between the
 * two forms. The base output methods hold no data of their own and throw when called with their
 * expected check value.
 */
package unnamed;

abstract class PixelSource extends BaseData {

    PixelSource[] children;
    SpriteCache spriteCache;
    boolean monochrome;

    void readFrom(int opcode, ByteBuffer buffer, int check) {
        try {
            if (check != 1)
                readFrom(13, null, -55);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "ss.D(" + opcode + ',' + (buffer != null ? "{...}" : "null") + ',' + check + ')');
        }
    }

    int getPriority(byte check) {
        if (check < 54)
            return 31;
        return -1;
    }

    void setOutputFlag(int check) {
        if (check != 4)
            outputFlag = -55;
    }

    int[] getMonochromeOutput(byte check, int row) {
        if (check != -3)
            return null;
        // Only check -3 reaches the throw; any other check returns null instead.
        throw new IllegalStateException("This operation does not have a monochrome output");
    }

    int[][] getColourOutput(int check, int row) {
        if (check < 125)
            return null;
        throw new IllegalStateException("This operation does not have a colour output");
    }

    /**
     * A monochrome child's one row fills all three channel slots, so all three entries refer to
     * the same array object.
     */
    final int[][] getChildColourOutput(int child, int unused, int row) {
        if (children[child].monochrome) {
            int[] pixels = children[child].getMonochromeOutput((byte) -3, row);
            int[][] channels = new int[3][];
            channels[1] = pixels;
            channels[2] = pixels;
            channels[0] = pixels;
            return channels;
        }
        return children[child].getColourOutput(126, row);
    }

    public static void clearCache(byte check) {
        if(check < 50)
            resetFlag = 56;

        pixelsA = null;
    }

    /**
     * Only the cache matching the current mode is disposed, so this must follow allocateBuffers;
     * otherwise that cache is still null.
     */
    void release(boolean clearImage) {
        if (!monochrome) {
            spriteCache.dispose((byte) 112);
            spriteCache = null;
        } else {
            imageCache.release(false);
            imageCache = null;
        }

        if (clearImage)
            imageCache = null;
    }

    final int[] getChildMonochromeOutput(byte unused, int row, int child) {
        if (children[child].monochrome) {
            return children[child].getMonochromeOutput((byte) -3, row);
        }
        // A colour child is reduced to its channel 0 array.
        return children[child].getColourOutput(126, row)[0];
    }

    void allocateBuffers(int width, int check, int height) {
        // An outputFlag of 255 gives the cache as many columns as width; any other value is used
        // directly as the column count.
        int columns = this.outputFlag == 255 ? width : this.outputFlag;
        if (monochrome) {
            imageCache = new ImageCache(columns, width, height);
        } else {
            spriteCache = new SpriteCache(columns, width, height);
        }

        // A check below 47 releases the buffers just allocated, which also leaves imageCache null.
        if (check < 47) {
            this.release(true);
        }
    }

    PixelSource(int childCount, boolean monochrome) {
        this.monochrome = monochrome;
        // Slots start empty and are filled by outside code; the child helpers index them without
        // bounds or null checks.
        children = new PixelSource[childCount];
    }

    int clearSubSources(int check) {
        if (check > -97)
            children = null;
        return -1;
    }

    /** Packed texel data of the first 16-layer texture set that TextureSet uploads (AsyncOutputBuffer.initTextures builds it). */
    static Object pixelsA;
    int outputFlag;
    static int frameCount;
    static int counter;
    static int resetFlag = 0;
    ImageCache imageCache;
}
