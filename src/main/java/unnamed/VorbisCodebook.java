/*
 * Reads a partitioned-vector layout from BitReader2: range, partition step, class count, class
 * codebook, and up to eight books per class. It decodes a vector from this layout by summing
 * codebook vectors into out, partition by partition, over eight passes.
 */
package unnamed;

final class VorbisCodebook {

	final void decodeVector(float[] out, int n, boolean decode) {
		int idx;
		for (idx = 0; idx < n; idx++) {
			out[idx] = 0.0F;
		}
		if (!decode) {
			int dimension = VorbisDecoder.codebooks[bookIndex].dimension;
			// Partitions are step values wide: offset 0, end 256 and step 32 give 8 partitions.
			int partCount = (end - offset) / step;
			int[] partIndex = new int[partCount];
			for (int pass = 0; pass < 8; pass++) {
				int pos = 0;
				while (pos < partCount) {
					if (pass == 0) {
						// On pass 0, one codeword gives the classes of up to dimension partitions
						// as base-dimensions digits, last digit first. With dimensions 4 and
						// dimension 2, code 9 gives classes 2 then 1.
						int code = VorbisDecoder.codebooks[bookIndex].readCodeword();
						int k = dimension - 1;
						while (k >= 0) {
							if (pos + k < partCount) {
								partIndex[pos + k] = code % dimensions;
							}
							code /= dimensions;
							k--;
						}
					}
					int k = 0;
					while (k < dimension) {
						int entryIdx = partIndex[pos];
						int bookId = lookup[entryIdx * 8 + pass];
						if (bookId >= 0) {
							int baseIdx = offset + pos * step;
							VorbisCodebook2 book = VorbisDecoder.codebooks[bookId];
							// sequenceFlag 0 interleaves each book vector across the partition at
							// stride step / book.dimension; otherwise the vectors fill it in
							// order.
							if (sequenceFlag == 0) {
								int stride = step / book.dimension;
								for (int j = 0; j < stride; j++) {
									float[] vec = book.nextVector();
									for (int m = 0; m < book.dimension; m++) {
										out[baseIdx + j + m * stride] += vec[m];
									}
								}
							} else {
								int stride = 0;
								while (stride < step) {
									float[] vec = book.nextVector();
									for (int j = 0; j < book.dimension; j++) {
										out[baseIdx + stride] += vec[j];
										stride++;
									}
								}
							}
						}
						if (++pos >= partCount) {
							break;
						}
						k++;
					}
				}
			}
		}
	}

	private int step;
	private int offset;
	private int end;
	private int[] lookup;
	private int bookIndex;
	private int dimensions;
	private int sequenceFlag;

	VorbisCodebook() {
		offset = BitReader2.readBits(24);
		end = BitReader2.readBits(24);
		step = BitReader2.readBits(24) + 1;
		dimensions = BitReader2.readBits(6) + 1;
		bookIndex = BitReader2.readBits(8);
		int[] classes = new int[dimensions];
		for (int i = 0; i < dimensions; i++) {
			int cls = 0;
			int low3 = BitReader2.readBits(3);
			if ((BitReader2.readBit() != 0 ? 1 : 0) != 0) {
				cls = BitReader2.readBits(5);
			}
			classes[i] = cls << 3 | low3;
		}
		lookup = new int[dimensions * 8];
		for (int i = 0; i < dimensions * 8; i++) {
			lookup[i] = (classes[i >> 3] & 1 << (i & 7)) != 0 ? BitReader2.readBits(8) : -1;
		}
	}

	{
		// Instance initializers run before the constructor body, so these 16 bits are read before
		// offset.
		sequenceFlag = BitReader2.readBits(16);
	}
}
