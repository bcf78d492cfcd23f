/*
 * Blends two child pixel sources row by row with one of twelve fixed-point formulas, in which 4096
 * stands for 1.0. Each output method takes its row array from a cache and rebuilds it only when
 * the cache flags it. A rebuild reads the same row from child 0 and child 1 and combines them
 * entry by entry over ResourceLoader.sizeLimit entries. The colour path applies the monochrome
 * formulas to each of three channel arrays separately. readFrom sets blendMode and the monochrome
 * flag, which choose the formula and the path.
 */
package unnamed;

final class ColourBlend extends PixelSource {
	static IncomingPacketHandler incomingPacket = new IncomingPacketHandler(4, 2);
    /**
     * Selects the formula; only 1 to 12 do anything. The default 6 uses the second input to choose
     * between a doubled multiply and a doubled inverse multiply.
     */
    private int blendMode = 6;
    static EnvironmentTables environmentTables = new EnvironmentTables();
	/**
	 * Nulls both shared statics whatever dummy is; the comparison only repeats an assignment
	 * already made.
	 */
	public static void reset(byte dummy) {
		environmentTables = null;
		if (dummy < 52)
			environmentTables = null;
		incomingPacket = null;
	}
    /**
     * The row comes from imageCache and is recomputed only while imageCache.needsResolve is set;
     * otherwise it is returned as is. Modes outside 1 to 12 leave the row untouched.
     */
    @Override
    final int[] getMonochromeOutput(byte dummy, int i) {
    	// The cache's own array is filled in place and returned, so the cache and the caller share
    	// the result.
    	int[] output = imageCache.getImagePixels(i, true);
    	if (dummy != -3)
    		environmentTables = null;
		if (imageCache.needsResolve) {
			// Child 0 and child 1 are the two operands; in the non-commutative modes (2, 4, 7, 8)
			// swapping them changes the result.
			int[] first = getChildMonochromeOutput((byte) -110, i, 0);
			int[] second = getChildMonochromeOutput((byte) 110, i, 1);
			switch (blendMode) {
				case 1:
					// Plain sum with no clamp: 3000 + 2000 gives 5000, above 4096.
					for (int offset = 0; ResourceLoader.sizeLimit > offset; offset++)
						output[offset] = second[offset] + first[offset];
					break;
				case 2:
					for (int offset = 0; offset < ResourceLoader.sizeLimit; offset++)
						output[offset] = first[offset] - second[offset];
					break;
				case 3:
					for (int offset = 0; offset < ResourceLoader.sizeLimit; offset++)
						output[offset] = first[offset] * second[offset] >> 12;
					break;
				case 4:
					for (int offset = 0; ResourceLoader.sizeLimit > offset; offset++) {
						int value = second[offset];
						// Quotient scaled back by << 12: first 1024 and second 2048 give 4194304 /
						// 2048 = 2048. A zero divisor yields 4096 instead of throwing.
						output[offset] = value != 0 ? (first[offset] << 12) / value : 4096;
					}
					break;
				case 5:
					for (int offset = 0; ResourceLoader.sizeLimit > offset; offset++)
						output[offset] = -((4096 - first[offset]) * (4096 + -second[offset]) >> 12) + 4096;
					break;
				case 6:
					for (int offset = 0; ResourceLoader.sizeLimit > offset; offset++) {
						int value = second[offset];
						// Shifting by 11 instead of 12 doubles the product. second 1024 and first
						// 1024 give 512; second 3072 and first 2048 give 4096 - (1024 * 2048 >>
						// 11) = 3072.
						output[offset] = value >= 2048 ? 4096 - ((4096 + -value) * (-first[offset] + 4096) >> 11) : first[offset] * value >> 11;
					}
					break;
				case 7:
					for (int offset = 0; ResourceLoader.sizeLimit > offset; offset++) {
						int value = first[offset];
						// Divides second by the inverse of first: first 2048 and second 1024 give
						// 4194304 / 2048 = 2048. When first is exactly 4096 the divisor would be
						// zero, so 4096 is returned.
						output[offset] = value != 4096 ? (second[offset] << 12) / (-value + 4096) : 4096;
					}
					break;
				case 8:
					for (int offset = 0; ResourceLoader.sizeLimit > offset; offset++) {
						int value = first[offset];
						// first 2048 and second 3072 give 4096 - (1024 << 12) / 2048 = 2048. When
						// first is 0 the result is 0.
						output[offset] = value != 0 ? 4096 + -((-second[offset] + 4096 << 12) / value) : 0;
					}
					break;
				case 9:
					for (int offset = 0; ResourceLoader.sizeLimit > offset; offset++) {
						int value = second[offset];
						// Takes the smaller input.
						output[offset] = value < first[offset] ? value : first[offset];
					}
					break;
				case 10:
					for (int offset = 0; ResourceLoader.sizeLimit > offset; offset++) {
						int value = first[offset];
						// Takes the larger input.
						output[offset] = value > second[offset] ? value : second[offset];
					}
					break;
				case 11:
					for (int offset = 0; ResourceLoader.sizeLimit > offset; offset++) {
						int value = first[offset] + -second[offset];
						// Absolute difference, so the operand order does not matter here.
						output[offset] = value < 0 ? -value : value;
					}
					break;
				case 12:
					for (int offset = 0; offset < ResourceLoader.sizeLimit; offset++) {
						int value1 = first[offset];
						int value2 = second[offset];
						// Equal to first + second - (first * second >> 11): 2048 and 2048 give
						// 4096 - 2048 = 2048.
						output[offset] = value2 - (-value1 + (value2 * value1 >> 11));
					}
					break;
			}
		}
		return output;
	}
    @Override
    final int[][] getColourOutput(int dummy, int row) {
    	int[][] output = spriteCache.getPixels(row, true);
    	// The colour path has its own cache and flag, separate from the monochrome one.
    	if (spriteCache.missing) {
			int[][] first = getChildColourOutput(0, 108, row);
			int[][] second = getChildColourOutput(1, -60, row);
			// Index 0 to 2 are the three channels; each is blended independently with the same
			// formula.
			int[] output0 = output[0];
			int[] output1 = output[1];
			int[] output2 = output[2];
			int[] first0 = first[0];
			int[] first1 = first[1];
			int[] first2 = first[2];
			int[] second0 = second[0];
			int[] second1 = second[1];
			int[] second2 = second[2];
			switch (blendMode) {
				case 1:
					for (int offset = 0; offset < ResourceLoader.sizeLimit; offset++) {
						output0[offset] = first0[offset] + second0[offset];
						output1[offset] = first1[offset] + second1[offset];
						output2[offset] = first2[offset] + second2[offset];
					}
					break;
				case 2:
					for (int offset = 0; offset < ResourceLoader.sizeLimit; offset++) {
						output0[offset] = first0[offset] + -second0[offset];
						output1[offset] = first1[offset] - second1[offset];
						output2[offset] = -second2[offset] + first2[offset];
					}
					break;
				case 3:
					for (int offset = 0; offset < ResourceLoader.sizeLimit; offset++) {
						output0[offset] = first0[offset] * second0[offset] >> 12;
						output1[offset] = second1[offset] * first1[offset] >> 12;
						output2[offset] = second2[offset] * first2[offset] >> 12;
					}
					break;
				case 4:
					for (int offset = 0; offset < ResourceLoader.sizeLimit; offset++) {
						int factor0 = second0[offset];
						int factor1 = second1[offset];
						int factor2 = second2[offset];
						output0[offset] = factor0 != 0 ? (first0[offset] << 12) / factor0 : 4096;
						output1[offset] = factor1 != 0 ? (first1[offset] << 12) / factor1 : 4096;
						output2[offset] = factor2 != 0 ? (first2[offset] << 12) / factor2 : 4096;
					}
					break;
				case 5:
					for (int offset = 0; offset < ResourceLoader.sizeLimit; offset++) {
						output0[offset] = -((4096 + -first0[offset]) * (4096 - second0[offset]) >> 12) + 4096;
						output1[offset] = 4096 - ((4096 - first1[offset]) * (4096 - second1[offset]) >> 12);
						output2[offset] = 4096 - ((4096 - second2[offset]) * (-first2[offset] + 4096) >> 12);
					}
					break;
				case 6:
					for (int offset = 0; ResourceLoader.sizeLimit > offset; offset++) {
						// The locals are named crosswise: factor2 holds second0 and is used for
						// channel 0, and factor0 holds second2 and is used for channel 2. Each
						// channel is still paired with its own second channel.
						int factor0 = second2[offset];
						int factor1 = second1[offset];
						int factor2 = second0[offset];
						output0[offset] = factor2 >= 2048 ? (-((-first0[offset] + 4096) * (-factor2 + 4096) >> 11) + 4096) : first0[offset] * factor2 >> 11;
						output1[offset] = factor1 >= 2048 ? 4096 - ((4096 - first1[offset]) * (-factor1 + 4096) >> 11) : factor1 * first1[offset] >> 11;
						output2[offset] = factor0 >= 2048 ? 4096 - ((-first2[offset] + 4096) * (-factor0 + 4096) >> 11) : first2[offset] * factor0 >> 11;
					}
					break;
				case 7:
					for (int offset = 0; offset < ResourceLoader.sizeLimit; offset++) {
						int factor0 = first0[offset];
						int factor1 = first1[offset];
						int factor2 = first2[offset];
						output0[offset] = factor0 != 4096 ? (second0[offset] << 12) / (4096 + -factor0) : 4096;
						output1[offset] = factor1 != 4096 ? (second1[offset] << 12) / (-factor1 + 4096) : 4096;
						output2[offset] = factor2 != 4096 ? (second2[offset] << 12) / (-factor2 + 4096) : 4096;
					}
					break;
				case 8:
					for (int offset = 0; ResourceLoader.sizeLimit > offset; offset++) {
						int factor0 = first0[offset];
						int factor1 = first1[offset];
						int factor2 = first2[offset];
						output0[offset] = factor0 != 0 ? 4096 + -((-second0[offset] + 4096 << 12) / factor0) : 0;
						output1[offset] = factor1 != 0 ? -((-second1[offset] + 4096 << 12) / factor1) + 4096 : 0;
						output2[offset] = factor2 != 0 ? 4096 + -((-second2[offset] + 4096 << 12) / factor2) : 0;
					}
					break;
				case 9:
					for (int offset = 0; offset < ResourceLoader.sizeLimit; offset++) {
						int factor0 = first0[offset];
						int factor1 = first1[offset];
						int factor2 = first2[offset];
						// Channel 0 tests with > and the others with >=; on equal values every
						// branch yields the same number.
						output0[offset] = second0[offset] > factor0 ? factor0 : second0[offset];
						output1[offset] = second1[offset] >= factor1 ? factor1 : second1[offset];
						output2[offset] = second2[offset] >= factor2 ? factor2 : second2[offset];
					}
					break;
				case 10:
					for (int offset = 0; ResourceLoader.sizeLimit > offset; offset++) {
						int factor0 = first0[offset];
						int factor1 = first1[offset];
						int factor2 = first2[offset];
						output0[offset] = second0[offset] < factor0 ? factor0 : second0[offset];
						output1[offset] = second1[offset] <= factor1 ? factor1 : second1[offset];
						output2[offset] = second2[offset] <= factor2 ? factor2 : second2[offset];
					}
					break;
				case 11:
					for (int offset = 0; offset < ResourceLoader.sizeLimit; offset++) {
						// Uses second minus first, while the monochrome path uses first minus
						// second; the absolute value makes them equal.
						int factor0 = second0[offset] + -first0[offset];
						int factor1 = second1[offset] + -first1[offset];
						int factor2 = second2[offset] + -first2[offset];
						output0[offset] = factor0 >= 0 ? factor0 : -factor0;
						output1[offset] = factor1 < 0 ? -factor1 : factor1;
						output2[offset] = factor2 >= 0 ? factor2 : -factor2;
					}
					break;
				case 12:
					for (int offset = 0; offset < ResourceLoader.sizeLimit; offset++) {
						// The same crosswise naming as mode 6: factor2 comes from second0 and
						// factor0 from second2.
						int factor0 = second2[offset];
						int factor1 = second1[offset];
						int factor2 = second0[offset];
						output0[offset] = factor2 + first0[offset] - (factor2 * first0[offset] >> 11);
						output1[offset] = first1[offset] - (-factor1 - -(factor1 * first1[offset] >> 11));
						output2[offset] = first2[offset] - -factor0 + -(factor0 * first2[offset] >> 11);
					}
					break;
			}
		}
    	// For dummy up to 125 the method calls itself once for row 125 and discards that result;
    	// the inner call passes 126, so it does not go deeper.
    	if (dummy <= 125)
    		getColourOutput(126, 125);
    	return output;
	}
    /**
     * Field 0 reads the blend mode from one unsigned byte and field 1 reads the monochrome flag. Any
     * other field is ignored.
     */
    @Override
    final void readFrom(int field, ByteBuffer buffer, int offset) {
    	try {
			// Any offset other than 1 runs reset, which nulls the shared statics for every
			// instance.
			if (offset != 1)
				reset((byte) 80);
			int value = field;
			// Field 0 sets blendMode and field 1 sets monochrome; the monochrome flag is true only
			// when the byte is exactly 1.
			if (value != 0) {
				if (value != 1)
					;
				else
					monochrome = buffer.readUnsignedByte(offset - 119) == 1;
			} else
				blendMode = buffer.readUnsignedByte(-98);
		} catch (RuntimeException e) {
			// Rethrows through ExceptionWrapper with the arguments in the message, showing the
			// buffer only as {...} or null.
			throw ExceptionWrapper.wrap(e, "tda.D(" + field + ',' + (buffer != null ? "{...}" : "null") + ',' + offset + ')');
		}
    }
	public ColourBlend() {
		super(2, false);
	}
}
