/*
 * Fills a byte buffer holding two bytes per cell, sized from width, height and depth, and writes
 * each cell as a 0xFF marker followed by a scaled value. createBuffer allocates the buffer and
 * then runs the inherited fillRows. The static helpers reset shared fields in other classes and
 * set runs of bytes to 1.
 */
package unnamed;

final class ByteMapRenderer extends SoundEnvelope {

    static ModelCache2 sendPlayerOption1 = new ModelCache2(87, 3);
	static int counter = 0;
	static boolean cameraFlag = false;
	
    private byte[] buffer;

    public static void clearPlayerOptionPacket(int i) {
		if (i != 0) {
			fillBytes(75, 114, 110, null, 16, -31);
		}
        sendPlayerOption1 = null;
    }

    static final void resetGameState(int i, int brightness) {
        PathCost.currentIndex = -1;
        AnimatedLocation.sharedCounter = 3;
        ShadeFilter.defaultBrightness = brightness;
		if (i > -19) {
			resetGameState(-95, 0);
		}
        ModelBatch.totalCount = 100;
    }

    @Override
    final void writeByte(int tag, byte value, int index) {
        // Each index owns two bytes: pos holds the marker and pos + 1 holds the scaled value.
        int pos = index * 2;
        buffer[pos++] = -1;
        int unsigned = value & 0xff;
		if (tag != 31028) {
			cameraFlag = true;
		}
        // Masking gives 0..255, and times 3 shifted right by 5 keeps results in 0..23; e.g. 255
        // gives 765 >> 5 = 23.
        buffer[pos] = (byte) (unsigned * 3 >> 5);
    }

    final byte[] createBuffer(int width, int tag, int height, int depth) {
        // Two bytes per cell; e.g. width 4, height 4 and depth 2 give 64 bytes.
        buffer = new byte[2 * width * depth * height];
		if (tag != 5714) {
			buffer = null;
		}
        fillRows(false, height, width, depth);
        return buffer;
    }

    public ByteMapRenderer() {
        super(8, 5, 8, 8, 2, 0.1F, 0.55F, 3.0F);
    }
	
	static final void fillBytes(int limit, int steps, int extra, byte[] bs, int offset, int count) {
        try {
            if (count < limit) {
                // Sets positions count..limit-1 past offset to 1, first in (limit - count) >> 2
                // groups of four and then (limit - count) & 3 single bytes; e.g. limit 10 and
                // count 3 give one group and three singles.
                steps = limit - count >> 2;
                offset += count;
                while (--steps >= 0) {
                    bs[offset++] = 1;
                    bs[offset++] = 1;
                    bs[offset++] = 1;
                    bs[offset++] = 1;
                }
                steps = 3 & limit + -count;
                while (--steps >= 0) {
                    bs[offset++] = 1;
                }
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e,
                    "gw.E(" + limit + ',' + steps + ',' + extra + ',' + (bs != null ? "{...}" : "null") + ',' + offset + ',' + count + ')');
        }
    }
}
