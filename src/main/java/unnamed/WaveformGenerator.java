/*
 * Produces a monochrome texture of jittered cells. Each row is wrapped into the range 0..4096 and
 * placed in one of segmentCount bands whose boundaries are randomly offset. Each column is shifted
 * by depth, left or right in alternate bands, and placed in one of pointsPerSegment cells whose
 * value comes from innerAmplitudes. Anything within edgeMargin of a boundary is 0. readFrom sets
 * the parameters by opcode and setOutputFlag must build the tables before getMonochromeOutput
 * reads them. tickActive and clearActive separately handle a pending KateTrackDecoder request and
 * the static codec.
 */
package unnamed;

import java.util.Random;

final class WaveformGenerator extends PixelSource {

    /**
     * segmentCount + 1 band boundaries, running from 0 up to a final 4096.
     */
    private int[] segmentPositions;
    private int pointsPerSegment = 4;
    private int baseOffset;
    static boolean flag = false;
    private int segmentSpacing;
    private int depth;
    private int innerJitter = 409;
    /**
     * Half of edgeWidth, set by buildTables. The default width of 81 gives 40.
     */
    private int edgeMargin;
    private int edgeWidth = 81;
    private int segmentCount;
    static int counter3 = 0;
    private int amplitude = 1024;
    private int innerSpacing;
    private int outerJitter;
    /**
     * Per band, pointsPerSegment + 1 cell boundaries from 0 to 4096.
     */
    private int[][] innerOffsets;
    /**
     * Per band and cell, 4096 minus a random draw below amplitude.
     */
    private int[][] innerAmplitudes;

    @Override
    final int[] getMonochromeOutput(byte i, int row) {
        // Pixels are only recomputed when the cache marks the row as needing a resolve; otherwise
        // the cached row is returned unchanged.
        int[] output = this.imageCache.getImagePixels(row, true);
        if (this.imageCache.needsResolve) {
            int segment = 0;
            int position;
            // wrap the row position into the 0..4096 range
            for (position = this.baseOffset + TextureRowTable.lookupValues[row]; position < 0; position += 4096) {
            }
            for (/**/; position > 4096; position -= 4096) {
            }
            // ~a >= ~b holds exactly when a <= b, so this stops at the first boundary above
            // position and segment - 1 is the band that holds it. With eight even bands 512 apart,
            // position 1300 stops at index 3 (1536), so the band is 2.
            for (/**/; this.segmentCount > segment && ~this.segmentPositions[segment] >= ~position; segment++) {
            }
            int segmentIndex = segment - 1;
            // even is 1 when the stopping index is even, which picks +depth for odd bands and
            // -depth for even ones.
            int even = (segment & 1) == 0 ? 1 : 0;
            int segmentEnd = this.segmentPositions[segment];
            // Rows within edgeMargin of either band boundary come out all zero through the fill
            // below.
            if (position > this.segmentPositions[segment - 1] + this.edgeMargin && position < segmentEnd - this.edgeMargin) {
                for (int column = 0; TextureSize.sizeLimit > column; column++) {
                    // The shift is scaled by innerSpacing / 4096. With depth 1024 and four points,
                    // innerSpacing is 1024, so columns move by 1024*1024 >> 12 = 256.
                    int shift = even != 0 ? this.depth : -this.depth;
                    int point = 0;
                    int offset;
                    // alternate segments are shifted in opposite directions
                    for (offset = TextureColumnTable.values[column] + (shift * this.innerSpacing >> 12); offset < 0; offset += 4096) {
                    }
                    for (/**/; offset > 4096; offset -= 4096) {
                    }
                    // Stops at the first cell boundary above offset. The stored 4096 at the end
                    // keeps pointIndex within the last cell.
                    for (/**/; this.pointsPerSegment > point && offset >= this.innerOffsets[segmentIndex][point]; point++) {
                    }
                    int pointIndex = point - 1;
                    int pointEnd = this.innerOffsets[segmentIndex][point];
                    int pointStart = this.innerOffsets[segmentIndex][pointIndex];
                    // Columns within edgeMargin of a cell boundary stay 0, which leaves gaps
                    // between cells.
                    if (this.edgeMargin + pointStart < offset && offset < pointEnd + -this.edgeMargin) {
                        output[column] = this.innerAmplitudes[segmentIndex][pointIndex];
                    } else {
                        output[column] = 0;
                    }
                }
            } else {
                ArrayCopy.fill(output, 0, TextureSize.sizeLimit, 0);
            }
        }
        // Any byte other than -3 also runs clearActive, which nulls the static codec.
        if (i != -3) {
            this.clearActive((byte) -72);
        }
        return output;
    }

    /**
     * The tables are built first. Any argument other than 4 then changes pointsPerSegment to 83,
     * so the tables stay sized for the previous count until the next build.
     */
    @Override
    final void setOutputFlag(int i) {
        this.buildTables(true);
        if (i != 4) {
            this.pointsPerSegment = 83;
        }
    }

    /**
     * Opcodes 0 and 1 read one unsigned byte and opcodes 2 to 7 read an unsigned short. Any other
     * opcode leaves every field as it was.
     */
    @Override
    final void readFrom(int opcode, ByteBuffer buffer, int check) {
        try {
            // A check other than 1 sets pointsPerSegment to 19 before the opcode is applied.
            // Opcode 0 then overwrites it.
            if (check != 1) {
                this.pointsPerSegment = 19;
            }
            int op = opcode;
            if (op == 0) {
                this.pointsPerSegment = buffer.readUnsignedByte(-28);
            } else if (op == 1) {
                this.segmentCount = buffer.readUnsignedByte(-99);
            } else if (op == 2) {
                this.innerJitter = buffer.readUnsignedShort(-9274);
            } else if (op == 3) {
                this.outerJitter = buffer.readUnsignedShort(-9274);
            } else if (op == 4) {
                this.depth = buffer.readUnsignedShort(-9274);
            } else if (op == 5) {
                this.baseOffset = buffer.readUnsignedShort(-9274);
            } else if (op == 6) {
                this.edgeWidth = buffer.readUnsignedShort(-9274);
            } else if (op == 7) {
                // check - 9275 equals -9274, the argument the other shorts use, only when check is
                // 1.
                this.amplitude = buffer.readUnsignedShort(check - 9275);
            }
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "as.D(" + opcode + ',' + (buffer != null ? "{...}" : "null") + ',' + check + ')');
        }
    }

    /**
     * A pending request in state 1 is dropped. One in state 2 adds the status message to chat and
     * is dropped. Both cases return without clearing the codec; otherwise bool decides whether
     * clearActive runs.
     */
    static final void tickActive(boolean bool) {
        if (KateTrackDecoder.pendingRequest != null) {
            if (KateTrackDecoder.pendingRequest.state == 1) {
                KateTrackDecoder.pendingRequest = null;
                return;
            }
            if (KateTrackDecoder.pendingRequest.state == 2) {
                ChatMessages.add(2, TextureDefinition4.messageChannel, Strings.statusMessage, (byte) -92);
                KateTrackDecoder.pendingRequest = null;
                return;
            }
        }
        if (bool) {
            WaveformGenerator.clearActive((byte) -56);
        }
    }

    /**
     * Random is seeded with segmentCount, so the same settings always give the same tables. A
     * segmentCount or pointsPerSegment of 0 throws ArithmeticException at the divisions.
     */
    private final void buildTables(boolean bool) {
        Random random = new Random(this.segmentCount);
        this.edgeMargin = this.edgeWidth / 2;
        this.segmentSpacing = 4096 / this.segmentCount;
        this.innerSpacing = 4096 / this.pointsPerSegment;
        int halfInner = this.innerSpacing / 2;
        this.segmentPositions = new int[1 + this.segmentCount];
        int halfSegment = this.segmentSpacing / 2;
        this.innerAmplitudes = new int[this.segmentCount][this.pointsPerSegment];
        this.innerOffsets = new int[this.segmentCount][1 + this.pointsPerSegment];
        this.segmentPositions[0] = 0;
        if (!bool) {
            this.getMonochromeOutput((byte) -111, -39);
        }
        for (int segment = 0; segment < this.segmentCount; segment++) {
            if (segment > 0) {
                // The draw minus 2048 is scaled by outerJitter and then by halfSegment, each >>
                // 12. With the defaults, a draw of 4095 gives 2047*204 >> 12 = 101, then 101*256
                // >> 12 = 6, so the step is 512 + 6 = 518.
                int step = this.segmentSpacing + (((-2048 + RandomUtils.nextBoundedInt(4096, (byte) 29, random)) * this.outerJitter >> 12) * halfSegment >> 12);
                this.segmentPositions[segment] = this.segmentPositions[segment - 1] + step;
            }
            this.innerOffsets[segment][0] = 0;
            for (int point = 0; this.pointsPerSegment > point; point++) {
                if (point > 0) {
                    int step = this.innerSpacing + (((RandomUtils.nextBoundedInt(4096, (byte) -114, random) - 2048) * this.innerJitter >> 12) * halfInner >> 12);
                    this.innerOffsets[segment][point] = this.innerOffsets[segment][-1 + point] + step;
                }
                // An amplitude of 0 or less gives every cell the full 4096.
                this.innerAmplitudes[segment][point] = this.amplitude > 0 ? -RandomUtils.nextBoundedInt(this.amplitude, (byte) -121, random) + 4096 : 4096;
            }
            // The last cell boundary is pinned to 4096, so the cells reach the end of the range
            // whatever the jitter adds up to.
            this.innerOffsets[segment][this.pointsPerSegment] = 4096;
        }
        // The last band boundary is pinned to 4096 in the same way.
        this.segmentPositions[this.segmentCount] = 4096;
    }

    /**
     * Defaults not set at the declarations: depth 1024, eight bands, outer jitter 204, no base
     * offset.
     */
    public WaveformGenerator() {
        super(0, true);
        this.depth = 1024;
        this.segmentCount = 8;
        this.outerJitter = 204;
        this.baseOffset = 0;
    }

    /**
     * A byte above -28 runs tickActive(true), which calls back with -56. That value fails the
     * test, so the recursion ends after one round.
     */
    public static void clearActive(byte b) {
        if (b > -28) {
            WaveformGenerator.tickActive(true);
        }
        WaveformGenerator.streamCodec = null;
    }

    static StreamCodec streamCodec;
}
