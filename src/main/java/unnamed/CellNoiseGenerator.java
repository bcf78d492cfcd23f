/*
 * Generates cellular noise one row at a time in 12-bit fixed point, where 4096 is one unit.
 * readFrom stores the parameters by opcode. setOutputFlag then derives a permutation table and a
 * jitter table from seed. getMonochromeOutput uses those tables to test the jittered feature point
 * of each of the 3x3 cells around every pixel. The four smallest distances are held in static
 * fields of four other classes, so only one row can be in progress at a time, and outputMode picks
 * which distance, or the gap between the two nearest, becomes the pixel.
 */
package unnamed;

import java.util.Random;

final class CellNoiseGenerator extends PixelSource {
    /**
     * Pixel value choice: 0 nearest, 1 second, 3 third, 4 fourth distance, 2 second minus nearest;
     * any other value leaves the cached pixel as it was.
     */
    private int outputMode = 2;
    private short[] shortTable = new short[512];
    /**
     * Cell count along the row axis; the row coordinate is multiplied by it, and cell indices at
     * or above it have it subtracted once.
     */
    private int period = 5;
    private int distanceMetric = 1;
    /**
     * Cell count along the column axis, applied to HitmarkList.offsets the same way period is
     * applied to the row value.
     */
    private int gridSize = 5;
    static int[] offsetTable = new int[]{-1, 8192, 0, -1, 12288, 10240, 14336, -1, 4096, 6144, 2048};
    /**
     * Bound handed to RandomUtils.nextBoundedInt for each jitter entry; the constructor sets 2048,
     * half a cell, and 0 or less leaves every feature point on its cell corner.
     */
    private int randomRange;
    /**
     * Seeds the java.util.Random that fills the jitter table, so equal seeds give an equal jitter
     * table.
     */
    private int seed = 0;
    static int counter4 = 0;
    private byte[] byteTable;

    @Override
    final int[] getMonochromeOutput(byte var1, int var2) {
        int[] var3 = this.imageCache.getImagePixels(var2, true);
        // Any var1 other than -3 returns null once the row has been fetched.
        if (var1 != -3) {
            return null;
        }
        // A row the cache already holds is returned untouched.
        if (this.imageCache.needsResolve) {
            // Row coordinate is the lookup value times period plus 2048; var5 is the cell it falls
            // in, and only cells var5-1 to var5+1 are searched.
            int var4 = 2048 - -(TextureRowTable.lookupValues[var2] * this.period);
            int var5 = var4 >> 12;
            int var6 = var5 + 1;

            for (int var7 = 0; ResourceLoader.sizeLimit > var7; ++var7) {
                // All four distances restart at the maximum for each pixel, so the first cell
                // tested always becomes the nearest.
                PoolNode.resetCounter = Integer.MAX_VALUE;
                SceneTileGrid.sceneCounter = Integer.MAX_VALUE;
                InputReset.secondDistance = Integer.MAX_VALUE;
                CellDistances.nearestDistance = Integer.MAX_VALUE;
                int var8 = 2048 + this.gridSize * HitmarkList.offsets[var7];
                int var9 = var8 >> 12;
                int var10 = var9 + 1;

                for (int var11 = var5 - 1; var6 >= var11; ++var11) {
                    // With period 5, index 5 or 6 becomes 0 or 1; the 255 mask keeps every index,
                    // including -1, inside the table.
                    int var12 = 255 & this.byteTable[255 & (var11 < this.period ? var11 : var11 - this.period)];

                    for (int var13 = var9 - 1; var10 >= var13; ++var13) {
                        // Doubled so shortTable[var14] and shortTable[var14 + 1] form this cell's
                        // jitter pair; the largest byte, 255, uses 510 and 511, the last pair of
                        // the 512 entries.
                        int var14 = 2 * (255 & this.byteTable[255 & (var13 < this.gridSize ? var13 : var13 - this.gridSize) + var12]);
                        // var15 and var16 are the column and row offsets from the pixel to the
                        // cell corner shifted by its jitter.
                        int var15 = -(var13 << 12) + var8 + -this.shortTable[var14++];
                        int var16 = -this.shortTable[var14] - (-var4 + (var11 << 12));
                        // Distance to the jittered feature point under the selected metric
                        int var22;
                        if (this.distanceMetric == 1) {
                            // Squared Euclidean rescaled to fixed point: offsets 2048 and 0 give
                            // 2048*2048 >> 12 = 1024, a quarter unit.
                            var22 = var16 * var16 + var15 * var15 >> 12;
                        } else if (this.distanceMetric == 3) {
                            int var21 = var15 < 0 ? -var15 : var15;
                            int var18 = var16 < 0 ? -var16 : var16;
                            if (var21 > var18) {
                                var22 = var21;
                            } else {
                                var22 = var18;
                            }
                        } else if (this.distanceMetric == 4) {
                            int var19 = var15 < 0 ? -var15 : var15;
                            int var20 = var16 < 0 ? -var16 : var16;
                            // Takes the fixed-point square root of each axis offset, sums them and
                            // squares the sum back into fixed point.
                            var19 = (int) (Math.sqrt(var19 / 4096.0F) * 4096.0);
                            var20 = (int) (Math.sqrt(var20 / 4096.0F) * 4096.0);
                            var22 = var20 + var19;
                            var22 = var22 * var22 >> 12;
                        } else if (this.distanceMetric == 5) {
                            // Dividing by 1.6777216E7, which is 4096 squared, converts to units
                            // before the double root, giving the square root of the Euclidean
                            // distance in fixed point.
                            var22 = (int) (Math.sqrt(Math.sqrt((var16 * var16 - -(var15 * var15)) / 1.6777216E7F)) * 4096.0);
                        } else if (this.distanceMetric == 2) {
                            var22 = (var15 >= 0 ? var15 : -var15) + (var16 < 0 ? -var16 : var16);
                        } else {
                            // Metric 0 and any unlisted value land here; the 4096-squared division
                            // and the factor 4096 cancel, leaving plain Euclidean distance.
                            var22 = (int) (4096.0 * Math.sqrt((var15 * var15 + var16 * var16) / 1.6777216E7F));
                        }

                        // Keep the four smallest distances in ascending order
                        if (CellDistances.nearestDistance > var22) {
                            PoolNode.resetCounter = SceneTileGrid.sceneCounter;
                            SceneTileGrid.sceneCounter = InputReset.secondDistance;
                            InputReset.secondDistance = CellDistances.nearestDistance;
                            CellDistances.nearestDistance = var22;
                        } else if (var22 >= InputReset.secondDistance) {
                            if (SceneTileGrid.sceneCounter > var22) {
                                PoolNode.resetCounter = SceneTileGrid.sceneCounter;
                                SceneTileGrid.sceneCounter = var22;
                            } else if (PoolNode.resetCounter > var22) {
                                PoolNode.resetCounter = var22;
                            }
                        } else {
                            PoolNode.resetCounter = SceneTileGrid.sceneCounter;
                            SceneTileGrid.sceneCounter = InputReset.secondDistance;
                            InputReset.secondDistance = var22;
                        }
                    }
                }
                if (this.outputMode == 0) {
                    var3[var7] = CellDistances.nearestDistance;
                } else if (this.outputMode == 1) {
                    var3[var7] = InputReset.secondDistance;
                } else if (this.outputMode == 3) {
                    var3[var7] = SceneTileGrid.sceneCounter;
                } else if (this.outputMode == 4) {
                    var3[var7] = PoolNode.resetCounter;
                } else if (this.outputMode == 2) {
                    // Default mode: the gap between the two nearest feature points.
                    var3[var7] = -CellDistances.nearestDistance + InputReset.secondDistance;
                }
            }
        }
        return var3;
    }

    public static void clearTables(byte var0) {
        // var0 is not read.
        offsetTable = null;
    }

    public CellNoiseGenerator() {
        super(0, true);
        this.byteTable = new byte[512];
        this.randomRange = 2048;
    }

    @Override
    final void readFrom(int var1, ByteBuffer var2, int var3) {
        try {
            int var5 = var1;
            // Opcode var1 picks the field: 0 sets gridSize and period together, 1 seed, 2
            // randomRange as an unsigned short, 3 outputMode, 4 distanceMetric, 5 gridSize, 6
            // period; other opcodes change no field.
            if (var5 != 0) {
                if (var5 == 1) {
                    this.seed = var2.readUnsignedByte(-23);
                } else if (var5 == 2) {
                    this.randomRange = var2.readUnsignedShort(-9274);
                } else if (var5 != 3) {
                    if (var5 == 4) {
                        this.distanceMetric = var2.readUnsignedByte(-31);
                    } else if (var5 == 5) {
                        this.gridSize = var2.readUnsignedByte(-14 ^ var3);
                    } else if (var5 == 6) {
                        this.period = var2.readUnsignedByte(-38);
                    }
                } else {
                    this.outputMode = var2.readUnsignedByte(-110);
                }
            } else {
                this.gridSize = this.period = var2.readUnsignedByte(-100);
            }
            if (var3 != 1) {
                this.getMonochromeOutput((byte) 81, -41);
            }
        } catch (RuntimeException var4) {
            throw ExceptionWrapper.wrap(var4,
                    "qf.D(" + var1 + ',' + (var2 != null ? "{...}" : "null") + ',' + var3 + ')');
        }
    }

    static final void queueEvent(int var0, int var1, int var2, int var3, int var4) {
        // Java masks a long shift count to six bits, 32 here, so var0 fills the upper half of the
        // key; a negative var1 sign-extends over that half.
        TimedEffect var6 = MipmapSet.getOrCreateEntry(18, 28380, var1 | (long) var0 << 931551264);
        var6.markForRemoval((byte) -106);
        var6.variantIndex = var4;
        var6.ticksRemaining = var3;
    }

    @Override
    final void setOutputFlag(int var1) {
        // Run after readFrom has set seed and randomRange, or the noise keeps the earlier tables.
        this.byteTable = ClientState.getByteTable(this.seed, (byte) 94);
        this.buildShortTable(true);
        if (var1 != 4) {
            this.setOutputFlag(78);
        }
    }

    private final void buildShortTable(boolean var1) {
        if (!var1) {
            this.setOutputFlag(-33);
        }
        Random var3 = new Random(this.seed);
        // Each call allocates a fresh array, so a randomRange of 0 or less leaves all 512 entries
        // at 0.
        this.shortTable = new short[512];
        if (this.randomRange > 0) {
            for (int var4 = 0; var4 < 512; ++var4) {
                this.shortTable[var4] = (short) RandomUtils.nextBoundedInt(this.randomRange, (byte) -113, var3);
            }
        }
    }
}
