/*
 * Tiles a child image. Each output row samples the child with a period of OverlayLoader.sizeLimit
 * / scaleY across and ViewSettings.viewSize / scaleX down, and stretches each period over the full
 * size, so the child repeats scaleY times across and scaleX times down. The colour and monochrome
 * paths use the same mapping. Both scales start at 4, and readFrom replaces them from config
 * opcodes 1 and 0. The output methods divide by both scales, so those scales must be non-zero.
 */
package unnamed;

final class ScaledSprite extends PixelSource {

    static OpcodeTable spriteTable = new OpcodeTable(2, 2);
    /**
     * Divides ViewSettings.viewSize and so sets the vertical repeat count; scaleY divides
     * sizeLimit and sets the horizontal one.
     */
    private int scaleX;
    private int scaleY = 4;
    static float savedScale;

    public ScaledSprite() {
        super(1, false);
        scaleX = 4;
    }

    @Override
    final int[][] getColourOutput(int i, int y) {
        if (i < 125) {
            clearCache(-119);
        }

        // Fills the row only when the cache reports it missing; otherwise the cached row is
        // returned.
        int[][] result = spriteCache.getPixels(y, true);
        // When missing is false, the cached row is returned as is.
        if (spriteCache.missing) {
            int stepX = OverlayLoader.sizeLimit / scaleY;
            int stepY = ViewSettings.viewSize / scaleX;
            int[][] source;
            // stepY is 0 or less when viewSize is smaller than scaleX, and then child row 0 is
            // used for every y.
            if (stepY <= 0) {
                source = getChildColourOutput(0, -47, 0);
            } else {
                source = getChildColourOutput(0, 89, y % stepY * ViewSettings.viewSize / stepY);
            }

            int[] source0 = source[0];
            int[] source1 = source[1];
            int[] source2 = source[2];
            int[] out0 = result[0];
            int[] out1 = result[1];
            int[] out2 = result[2];

            for (int x = 0; OverlayLoader.sizeLimit > x; x++) {
                int sourceX;
                if (stepX > 0) {
                    // Maps x into one period and stretches it; with sizeLimit 128 and scaleY 4,
                    // stepX is 32 and x = 40 reads source column 8 * 128 / 32 = 32.
                    sourceX = x % stepX * OverlayLoader.sizeLimit / stepX;
                } else {
                    sourceX = 0;
                }

                out0[x] = source0[sourceX];
                out1[x] = source1[sourceX];
                out2[x] = source2[sourceX];
            }
        }

        return result;
    }

    @Override
    final void readFrom(int key, ByteBuffer packet, int flag) {
        try {
            int opcode = key;
            if (opcode != 0) {
                if (opcode == 1) {
                    scaleX = packet.readUnsignedByte(-116);
                }
            } else {
                // Opcode 0 sets scaleY and opcode 1 sets scaleX, each from an unsigned byte in
                // 0..255; any other key leaves both scales as they were.
                scaleY = packet.readUnsignedByte(flag ^ 0xffffff92);
            }

			if (flag != 1) {
				scaleY = 57;
			}
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "qm.D(" + key + ',' + (packet != null ? "{...}" : "null") + ',' + flag + ')');
        }
    }

    static final void markReady(int i) {
		if (i != 1) {
			clearCache(-116);
		}
        Colors.ready = true;
    }

    public static void clearCache(int i) {
		if (i != 0) {
			clearCache(78);
		}
        spriteTable = null;
    }

    @Override
    final int[] getMonochromeOutput(byte b, int y) {
        if (b != -3) {
            savedScale = -1.6768166F;
        }

        // Uses the same period mapping as the colour path, but fills only one channel.
        int[] out = imageCache.getImagePixels(y, true);
        if (imageCache.needsResolve) {
            int stepX = OverlayLoader.sizeLimit / scaleY;
            int stepY = ViewSettings.viewSize / scaleX;
            int[] other;
            if (stepY <= 0) {
                other = getChildMonochromeOutput((byte) 96, 0, 0);
            } else {
                other = getChildMonochromeOutput((byte) -79, y % stepY * ViewSettings.viewSize / stepY, 0);
            }

            for (int x = 0; OverlayLoader.sizeLimit > x; x++) {
                if (stepX > 0) {
                    out[x] = other[x % stepX * OverlayLoader.sizeLimit / stepX];
                } else {
                    // When stepX is 0 or less, the first child value is copied across the whole
                    // row.
                    out[x] = other[0];
                }
            }
        }

        return out;
    }
}
