/*
 * Decompresses bzip2 blocks from a byte array into a caller's buffer and returns how many bytes
 * were written. decompressBzip resets the single static BZip2State under its lock and hands it to
 * decompressBlocks. decompressBlocks reads each block's header, tables and Huffman symbols and
 * fills RankSetting.table. It then turns that table into the inverse Burrows–Wheeler chain, and
 * decodeBlock walks the chain and undoes the run-length step into the output. RankSetting.table
 * and the state object are shared by every call, so callers are serialised on the state lock;
 * after releaseState the lock target is null.
 */
package unnamed;

final class BZip2Decompressor {

	private static BZip2State state = new BZip2State();

	/**
	 * The input at offset must start directly at a block header, because no stream header is read.
	 * The result is outputLength minus the space left unfilled.
	 */
	static final int decompressBzip(byte[] output, int outputLength, byte[] input, int compressedSize, int offset) {
		synchronized (state) {
			state.input = input;
			state.inputPos = offset;
			state.output = output;
			state.outputPos = 0;
			state.outputRemaining = outputLength;
			state.bitCount = 0;
			state.bitBuffer = 0;
			state.bytesRead = 0;
			state.totalOut = 0;
			decompressBlocks(state);
			outputLength -= state.outputRemaining;
			state.input = null;
			state.output = null;
			return outputLength;
		}
	}

	private static final byte readByte(BZip2State z) {
		return (byte) readBits(8, z);
	}

	private static final byte readBit(BZip2State z) {
		return (byte) readBits(1, z);
	}

	// Undoes the run-length step and writes the current block to the output
	private static final void decodeBlock(BZip2State z) {
		byte byteval = z.runByte;
		int runLength = z.runLength;

		int blockPos = z.blockPos;
		int prevByte = z.prevByte;
		int[] tPos = RankSetting.table;
		int tIndex = z.tIndex;
		byte[] output = z.output;
		int outputPos = z.outputPos;
		int outputRemaining = z.outputRemaining;
		int start = outputRemaining;
		int blockEnd = z.blockSize + 1;
		outer: while (true) {
			if (runLength > 0) {
				while (true) {
					if (outputRemaining == 0)
						break outer;
					if (runLength == 1) {
						if (outputRemaining == 0) {
							runLength = 1;
							break outer;
						}
						output[outputPos] = byteval;
						outputPos++;
						outputRemaining--;
						break;
					}
					output[outputPos] = byteval;
					runLength--;
					outputPos++;
					outputRemaining--;
				}
			}
			while (true) {
				if (blockPos == blockEnd) {
					runLength = 0;
					break outer;
				}
				byteval = (byte) prevByte;
				int count = tPos[tIndex];
				byte nextByte = (byte) count;
				tIndex = count >> 8;
				blockPos++;
				if (nextByte != prevByte) {
					prevByte = nextByte;
					if (outputRemaining == 0) {
						// Stores the unwritten byte as a one-byte pending run, so it is not lost
						// when the buffer is full.
						runLength = 1;
						break outer;
					}
					output[outputPos] = byteval;
					outputPos++;
					outputRemaining--;
					continue;
				}
				if (blockPos != blockEnd) {
					runLength = 2;
					count = tPos[tIndex];
					nextByte = (byte) count;
					tIndex = count >> 8;
					blockPos++;
					if (blockPos != blockEnd) {
						if (nextByte != prevByte) {
							prevByte = nextByte;
						} else {
							runLength = 3;
							count = tPos[tIndex];
							nextByte = (byte) count;
							tIndex = count >> 8;
							blockPos++;
							if (blockPos != blockEnd) {
								if (nextByte != prevByte) {
									prevByte = nextByte;
								} else {
									count = tPos[tIndex];
									byte largeRun = (byte) count;
									tIndex = count >> 8;
									blockPos++;
									runLength = (largeRun & 255) + 4;
									count = tPos[tIndex];
									prevByte = (byte) count;
									tIndex = count >> 8;
									blockPos++;
								}
							}
						}
					}
					continue outer;
				}
				if (outputRemaining == 0) {
					runLength = 1;
					break outer;
				}
				output[outputPos] = byteval;
				outputPos++;
				outputRemaining--;
			}
		}
		z.totalOut += start - outputRemaining;
		z.runByte = byteval;
		z.runLength = runLength;
		z.blockPos = blockPos;
		z.prevByte = prevByte;
		RankSetting.table = tPos;
		z.tIndex = tIndex;
		z.output = output;
		z.outputPos = outputPos;
		z.outputRemaining = outputRemaining;
	}

	private static final void decompressBlocks(BZip2State z) {
		int groupMinLen = 0;
		int[] limit = null;
		int[] base = null;
		int[] perm = null;
		// With a multiplier of 1 the table holds 100000 entries, which caps the symbols per block;
		// the table is allocated once and reused.
		z.blockMultiplier = 1;
		if (RankSetting.table == null)
			RankSetting.table = new int[z.blockMultiplier * 100000];
		// A first header byte of 23 ends the loop. Otherwise the rest of the block marker and the
		// 32-bit block CRC are skipped unchecked, followed by the randomised flag bit.
		for (boolean decompressing = true; decompressing && readByte(z) != 23; decompressing = decompressing) {
			readByte(z);
			readByte(z);
			readByte(z);
			readByte(z);
			readByte(z);
			readByte(z);
			readByte(z);
			readByte(z);
			readByte(z);
			readBit(z);
			z.origPtr = 0;
			byte b = readByte(z);
			// origPtr is built big-endian from three bytes; for example, 0x00 0x01 0x02 gives 258.
			z.origPtr = z.origPtr << 8 | b & 255;
			b = readByte(z);
			z.origPtr = z.origPtr << 8 | b & 255;
			b = readByte(z);
			z.origPtr = z.origPtr << 8 | b & 255;
			for (int i = 0; i < 16; i++) {
				byte bit = readBit(z);
				if (bit == 1)
					z.inUse16[i] = true;
				else
					z.inUse16[i] = false;
			}
			for (int i = 0; i < 256; i++)
				z.inUse[i] = false;
			// A second-level bitmap is read only for the 16-byte ranges flagged above; for
			// example, range 4 with its bit 1 set marks byte 65 as used.
			for (int i = 0; i < 16; i++) {
				if (z.inUse16[i]) {
					for (int j = 0; j < 16; j++) {
						byte bit = readBit(z);
						if (bit == 1)
							z.inUse[i * 16 + j] = true;
					}
				}
			}
			buildSymbolMap(z);
			// The alphabet holds RUNA, RUNB, the MTF positions 1 to nInUse-1 shifted up by one,
			// and the end-of-block symbol nInUse+1.
			int alphaSize = z.nInUse + 2;
			int groupCount = readBits(3, z);
			int groupLength = readBits(15, z);
			if (groupCount < 2 || groupCount > 6 || groupLength < 1 || groupLength > z.selectorsMtf.length
					|| groupLength > z.selector.length)
				throw new IllegalStateException("Invalid bzip2 block");
			// Each selector is unary-coded as the number of 1 bits before a 0, and it must stay
			// below groupCount.
			for (int i = 0; i < groupLength; i++) {
				int j = 0;
				while (true) {
					byte bit = readBit(z);
					if (bit == 0)
						break;
					j++;
					if (j >= groupCount)
						throw new IllegalStateException("Invalid bzip2 block");
				}
				z.selectorsMtf[i] = (byte) j;
			}
			byte[] pos = new byte[6];
			for (byte v = 0; v < groupCount; v++)
				pos[v] = v;

			// Undoes move-to-front on the selectors; for example, with pos [0,1,2] index 2 yields
			// 2 and leaves [2,0,1].
			for (int i = 0; i < groupLength; i++) {
				byte index = z.selectorsMtf[i];
				byte value = pos[index];
				while (index > 0) {
					pos[index] = pos[index - 1];
					index--;
				}
				pos[0] = value;
				z.selector[i] = value;
			}
			for (int i = 0; i < groupCount; i++) {
				// Code lengths are delta-coded from a 5-bit start. Bits 1 0 add one, 1 1 subtract
				// one, and 0 ends the symbol; for example, a start of 5 followed by 1 0 1 0 0
				// gives 7.
				int curr = readBits(5, z);
				for (int j = 0; j < alphaSize; j++) {
					while (true) {
						byte bit = readBit(z);
						if (bit == 0)
							break;
						bit = readBit(z);
						if (bit == 0)
							curr++;
						else
							curr--;
					}
					z.lens[i][j] = (byte) curr;
				}
			}
			for (int i = 0; i < groupCount; i++) {
				byte minLen = 32;
				byte maxLen = 0;
				for (int j = 0; j < alphaSize; j++) {
					if (z.lens[i][j] > maxLen)
						maxLen = z.lens[i][j];
					if (z.lens[i][j] < minLen)
						minLen = z.lens[i][j];
				}
				createHuffmanTables(z.limit[i], z.base[i], z.perm[i], z.lens[i], minLen, maxLen, alphaSize);
				z.minLens[i] = minLen;
			}
			int eob = z.nInUse + 1;
			// Starts at -1 so that the first refill selects selector 0; each selector then covers
			// 50 symbols.
			int groupNo = -1;
			int groupPos = 0;
			for (int i = 0; i <= 255; i++)
				z.freq[i] = 0;
			// Lays the 256 MTF entries out as 16 rows of 16 at the end of the 4096-slot array,
			// with mtfBase[i] marking the start of row i. The spare room in front lets the front
			// row grow downward without shifting the whole list.
			int mtfPos = 4095;
			for (int i = 15; i >= 0; i--) {
				for (int j = 15; j >= 0; j--) {
					z.mtf[mtfPos] = (byte) (i * 16 + j);
					mtfPos--;
				}
				z.mtfBase[i] = mtfPos + 1;
			}
			// number of symbols decoded into the table for this block
			int tPos = 0;
			if (groupPos == 0) {
				groupNo++;
				groupPos = 50;
				byte v = z.selector[groupNo];
				groupMinLen = z.minLens[v];
				limit = z.limit[v];
				perm = z.perm[v];
				base = z.base[v];
			}
			groupPos--;
			int zn = groupMinLen;
			// Reads minLen bits, then adds one bit at a time while the value exceeds that length's
			// limit; perm[zvec - base[zn]] then gives the symbol.
			int zvec = readBits(zn, z);
			while (zvec > limit[zn]) {
				zn++;
				byte bit = readBit(z);
				zvec = zvec << 1 | bit;
			}
			int nextSym = perm[zvec - base[zn]];
			while (true) {
				if (nextSym == eob) {
					z.runLength = 0;
					z.runByte = 0;
					// cftab[c] becomes the count of symbols below byte c, which is the first
					// sorted position for c.
					z.cftab[0] = 0;
					for (int i = 1; i <= 256; i++)
						z.cftab[i] = z.freq[i - 1];
					for (int i = 1; i <= 256; i++)
						z.cftab[i] += z.cftab[i - 1];
					if (z.origPtr < 0 || z.origPtr >= tPos)
						throw new IllegalStateException("Invalid bzip2 block");
					// Links each symbol's sorted slot back to its index in the high bits, while
					// the low 8 bits keep the byte value.
					for (int i = 0; i < tPos; i++) {
						byte ch = (byte) (RankSetting.table[i] & 255);
						RankSetting.table[z.cftab[ch & 255]] |= i << 8;
						z.cftab[ch & 255]++;
					}
					// Starts at origPtr and follows one link to get the first output byte, which
					// blockPos counts as 1.
					z.tIndex = RankSetting.table[z.origPtr] >> 8;
					z.blockPos = 0;
					z.tIndex = RankSetting.table[z.tIndex];
					z.prevByte = (byte) (z.tIndex & 255);
					z.tIndex >>= 8;
					z.blockPos++;
					z.blockSize = tPos;
					decodeBlock(z);
					// If decodeBlock stopped early because the output is full, decompression ends
					// after this block.
					if (z.blockPos != z.blockSize + 1 || z.runLength != 0)
						decompressing = false;
					break;
				}
				if (nextSym == 0 || nextSym == 1) {
					// RUNA and RUNB form a bijective base-2 count, RUNA adding n and RUNB adding
					// 2n. For example, RUNB then RUNA gives -1 + 2 + 2 = 3, and the increment
					// below makes it 4.
					int run = -1;
					int n = 1;
					do {
						if (nextSym == 0)
							run += n;
						else if (nextSym == 1)
							run += 2 * n;
						if (run >= RankSetting.table.length)
							throw new IllegalStateException("Invalid bzip2 block");
						n *= 2;
						if (groupPos == 0) {
							groupNo++;
							groupPos = 50;
							byte v = z.selector[groupNo];
							groupMinLen = z.minLens[v];
							limit = z.limit[v];
							perm = z.perm[v];
							base = z.base[v];
						}
						groupPos--;
						int runZn = groupMinLen;
						int runZvec = readBits(runZn, z);
						while (runZvec > limit[runZn]) {
							runZn++;
							byte bit = readBit(z);
							runZvec = runZvec << 1 | bit;
						}
						nextSym = perm[runZvec - base[runZn]];
					} while (nextSym == 0 || nextSym == 1);

					run++;
					if (run > RankSetting.table.length - tPos)
						throw new IllegalStateException("Invalid bzip2 block");
					// A run repeats the byte at the front of the MTF list and leaves the list
					// unchanged.
					byte uc = z.seqToUnseq[z.mtf[z.mtfBase[0]] & 255];
					z.freq[uc & 255] += run;
					while (run > 0) {
						RankSetting.table[tPos] = uc & 255;
						tPos++;
						run--;
					}
					continue;
				}
				int zt = nextSym - 1;
				byte ch;
				// Positions in the first row are shifted directly, with the loop unrolled by four.
				if (zt < 16) {
					int j = z.mtfBase[0];
					ch = z.mtf[j + zt];
					while (zt > 3) {
						int k = j + zt;
						z.mtf[k] = z.mtf[k - 1];
						z.mtf[k - 1] = z.mtf[k - 1 - 1];
						z.mtf[k - 1 - 1] = z.mtf[k - 2 - 1];
						z.mtf[k - 3] = z.mtf[k - 4];
						zt -= 4;
					}
					while (zt > 0) {
						z.mtf[j + zt] = z.mtf[j + zt - 1];
						zt--;
					}
					z.mtf[j] = ch;
				} else {
					int lno = zt / 16;
					int off = zt % 16;
					int j = z.mtfBase[lno] + off;
					ch = z.mtf[j];
					while (j > z.mtfBase[lno]) {
						z.mtf[j] = z.mtf[j - 1];
						j--;
					}
					z.mtfBase[lno]++;
					// Each earlier row gives up its last entry to the front of the next row, so
					// that every row keeps 16 entries.
					while (lno > 0) {
						z.mtfBase[lno]--;
						z.mtf[z.mtfBase[lno]] = z.mtf[z.mtfBase[lno - 1] + 16 - 1];
						lno--;
					}
					z.mtfBase[0]--;
					z.mtf[z.mtfBase[0]] = ch;
					// When the front row reaches slot 0, all rows are packed back to the end of
					// the array.
					if (z.mtfBase[0] == 0) {
						int k = 4095;
						for (int row = 15; row >= 0; row--)

						{
							for (int col = 15; col >= 0; col--) {
								z.mtf[k] = z.mtf[z.mtfBase[row] + col];
								k--;
							}
							z.mtfBase[row] = k + 1;
						}
					}
				}
				if (tPos >= RankSetting.table.length)
					throw new IllegalStateException("Invalid bzip2 block");
				z.freq[z.seqToUnseq[ch & 255] & 255]++;
				RankSetting.table[tPos] = z.seqToUnseq[ch & 255] & 255;
				tPos++;
				if (groupPos == 0) {
					groupNo++;
					groupPos = 50;
					byte v = z.selector[groupNo];
					groupMinLen = z.minLens[v];
					limit = z.limit[v];
					perm = z.perm[v];
					base = z.base[v];
				}
				groupPos--;
				int symZn = groupMinLen;
				int symZvec = readBits(symZn, z);
				while (symZvec > limit[symZn]) {
					symZn++;
					byte bit = readBit(z);
					symZvec = symZvec << 1 | bit;
				}
				nextSym = perm[symZvec - base[symZn]];
			}

		}
	}

	/**
	 * Bits are read most-significant first, refilling a byte at a time, and the unread bits stay
	 * in the low end of bitBuffer. For example, with 0b101 buffered and bitCount 3, reading 2 bits
	 * returns 0b10 and leaves bitCount at 1.
	 */
	private static final int readBits(int noBits, BZip2State z) {
		while (z.bitCount < noBits) {

			int b = z.input[z.inputPos] & 255;
			z.bitBuffer = z.bitBuffer << 8 | b;
			z.bitCount += 8;
			z.inputPos++;
			z.bytesRead++;
		}
		int v = z.bitBuffer >> z.bitCount - noBits & (1 << noBits) - 1;
		z.bitCount -= noBits;
		return v;
	}

	private static final void buildSymbolMap(BZip2State z) {
		z.nInUse = 0;
		for (int i = 0; i < 256; i++) {
			if (z.inUse[i]) {
				z.seqToUnseq[z.nInUse] = (byte) i;
				z.nInUse++;
			}
		}
	}

	/**
	 * perm lists symbols ordered by code length, limit[i] is the largest code of length i, and
	 * base[i] is the offset that maps a code into perm. For example, lengths {1,2,2} give
	 * limit[1]=0, limit[2]=3 and base[2]=1, so code 10 maps to perm[1].
	 */
	private static final void createHuffmanTables(int[] limit, int[] base, int[] perm, byte[] len, int minLen,
			int maxLen, int alphaSize) {
		int pp = 0;
		for (int i = minLen; i <= maxLen; i++) {
			for (int j = 0; j < alphaSize; j++) {
				if (len[j] == i) {
					perm[pp] = j;
					pp++;
				}
			}
		}
		for (int i = 0; i < 23; i++)
			base[i] = 0;
		for (int i = 0; i < alphaSize; i++)
			base[len[i] + 1]++;
		for (int i = 1; i < 23; i++)
			base[i] += base[i - 1];
		for (int i = 0; i < 23; i++)
			limit[i] = 0;
		int vec = 0;
		for (int i = minLen; i <= maxLen; i++) {
			vec += base[i + 1] - base[i];
			limit[i] = vec - 1;
			vec <<= 1;
		}
		for (int i = minLen + 1; i <= maxLen; i++)
			base[i] = (limit[i - 1] + 1 << 1) - base[i];
	}

	public static void releaseState() {
		state = null;
	}
}
