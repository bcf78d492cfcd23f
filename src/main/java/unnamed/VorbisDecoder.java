/*
 * Decodes Vorbis-style audio packets into signed 8-bit PCM. One setup header, read once by
 * ensureHeaders from file 0 of group 0, fills static block sizes, transform tables, codebooks,
 * floors, residues, mappings and modes that every instance shares. Each instance owns only its
 * packets and playback state. decodePcm walks the packets; decodePacket reads each one through the
 * static bit cursor, inverse-transforms and windows it, then overlap-adds it with the previous
 * block's tail; decodePcm then clips the result to bytes. The header must be loaded before any
 * decoding, and packets are decoded one at a time because the bit cursor and scratch buffer are
 * static.
 */
package unnamed;

final class VorbisDecoder extends BaseData
{
	// packet stream
	private byte[][] packets;
	private int sampleRate;
	// playback buffer
	private byte[] pcmOutput;
	// total sample count
	private int sampleCount;
	private int channelCount;
	private int loopOffset;
	// set when the stored loop offset was negative
	private boolean loopFlag;
	// previous block
	private int prevBlockSize;
	// history to stitch consecutive blocks together
	private float[] previousOutput;
	// samples of the previous block that overlap the next one
	private int overlapLength;
	// write position in pcmOutput: [0..sampleCount)
	private int outputPosition;
	// the previous block had no floor
	private boolean previousSilent;
	// index of the packet stream
	private int packetIndex;
	/**
	 * Set only once readSetupHeader has finished, and cleared by clearStaticTables.
	 */
	private static boolean setupLoaded = false;
	private static byte[] bitstream;
	// points to byte in bitstream
	private static int bytePosition;
	// bit number in current byte
	private static int bitPosition;
	// codebooks, floors, residues, mappings, and block size decode settings
	static VorbisCodebook2[] codebooks;
	private static VorbisFloor[] floors;
	private static VorbisCodebook[] residues;
	private static VorbisMapping[] mappings;
	private static boolean[] modeBlockFlag;
	private static int[] modeMapping;
	private static int shortBlockSize;
	private static int longBlockSize;
	// scratch space
	private static float[] transformBuffer;
	/**
	 * One set of rotation tables per block size, chosen by the mode's block flag.
	 */
	private static float[] shortTwiddleA;
	private static float[] shortTwiddleB;
	private static float[] shortTwiddleC;
	private static float[] longTwiddleA;
	private static float[] longTwiddleB;
	private static float[] longTwiddleC;
	private static int[] shortBitReverse;
	private static int[] longBitReverse;

	/**
	 * Set the bit stream to decode from.
	 */
	private static final void setBitstream(byte[] bytes, int byteOffset)
	{
		VorbisDecoder.bitstream = bytes;
		VorbisDecoder.bytePosition = byteOffset;
		VorbisDecoder.bitPosition = 0;
	}

	private static final void readSetupHeader(byte[] bytes)
	{
		setBitstream(bytes, 0);
		// Each size is 2 raised to a 4-bit exponent, so 8 and 11 give 256 and 2048. The short size
		// may equal the long one but not exceed it.
		shortBlockSize = 1 << readBits(4);
		longBlockSize = 1 << readBits(4);
		if (shortBlockSize > longBlockSize)
			throw new IllegalArgumentException("short block size exceeds long block size");
		// Sized for the long block so either block size fits.
		transformBuffer = new float[longBlockSize];
		for (int i = 0; i < 2; i++)
		{
			int blockSize = i != 0 ? longBlockSize : shortBlockSize;
			int halfSize = blockSize >> 1;
			int quarterSize = blockSize >> 2;
			int eighthSize = blockSize >> 3;
			float[] twiddleA = new float[halfSize];
			// quarterSize cosine and negated-sine pairs fill twiddleA's halfSize floats; blockSize
			// 256 gives 64 pairs in 128 floats.
			for (int k = 0; k < quarterSize; k++)
			{
				twiddleA[2 * k] = (float) Math.cos(4 * k * Math.PI / blockSize);
				twiddleA[2 * k + 1] = -(float) Math.sin(4 * k * Math.PI / blockSize);
			}
			float[] twiddleB = new float[halfSize];
			for (int k = 0; k < quarterSize; k++)
			{
				twiddleB[2 * k] = (float) Math.cos((2 * k + 1) * Math.PI / (2 * blockSize));
				twiddleB[2 * k + 1] = (float) Math.sin((2 * k + 1) * Math.PI / (2 * blockSize));
			}
			float[] twiddleC = new float[quarterSize];
			// twiddleC holds eighthSize pairs, filling its quarterSize floats.
			for (int k = 0; k < eighthSize; k++)
			{
				twiddleC[2 * k] = (float) Math.cos((4 * k + 2) * Math.PI / blockSize);
				twiddleC[2 * k + 1] = -(float) Math.sin((4 * k + 2) * Math.PI / blockSize);
			}
			int[] bitReverse = new int[eighthSize];
			// Each group index 0..eighthSize-1 is bit-reversed over logN bits, for the reordering
			// step after the inverse FFT.
			int logN = TriangleRasterizer.log2(-99, eighthSize - 1);
			for (int k = 0; k < eighthSize; k++)
				bitReverse[k] = PlayerEntity.reverseBits(-1, logN, k);
			if (i != 0)
			{
				longTwiddleA = twiddleA;
				longTwiddleB = twiddleB;
				longTwiddleC = twiddleC;
				longBitReverse = bitReverse;
			}
			else
			{
				shortTwiddleA = twiddleA;
				shortTwiddleB = twiddleB;
				shortTwiddleC = twiddleC;
				shortBitReverse = bitReverse;
			}
		}

		// read codebook metadata
		int codebookCount = readBits(8) + 1;
		codebooks = new VorbisCodebook2[codebookCount];
		for (int i = 0; i < codebookCount; i++)
			codebooks[i] = new VorbisCodebook2();

		// 6 bits forms a 1-64 length, time domain transforms are not implemented
		int timeCount = readBits(6) + 1;
		// The 16 bits of each time entry are read and discarded.
		for (int t = 0; t < timeCount; t++)
		{
			readBits(16);
		}

		// floor metadata
		int floorCount = readBits(6) + 1;
		floors = new VorbisFloor[floorCount];
		for (int i = 0; i < floorCount; i++)
			floors[i] = new VorbisFloor();

		// residue metadata
		int residueCount = readBits(6) + 1;
		residues = new VorbisCodebook[residueCount];
		for (int i = 0; i < residueCount; i++)
			residues[i] = new VorbisCodebook();

		// mapping metadata
		int mappingCount = readBits(6) + 1;
		mappings = new VorbisMapping[mappingCount];
		for (int i = 0; i < mappingCount; i++)
			mappings[i] = new VorbisMapping();

		// mode metadata
		int modeCount = readBits(6) + 1;
		modeBlockFlag = new boolean[modeCount];
		modeMapping = new int[modeCount];
		for (int i = 0; i < modeCount; i++)
		{
			// Each mode has one block-size bit (set means long) and an 8-bit mapping index.
			// decodePacket checks that index against the mapping count before using it.
			modeBlockFlag[i] = readBit() != 0;
			readBits(16); // window type (unused)
			readBits(16); // transform type (unused)
			modeMapping[i] = readBits(8);
		}

		// finished
		setupLoaded = true;
	}

	private final void parseHeader(byte[] headerAndPackets)
	{
		ByteBuffer stream = new ByteBuffer(headerAndPackets);
		sampleRate = stream.readInt(0);
		sampleCount = stream.readInt(0);
		channelCount = stream.readInt(0);

		loopOffset = stream.readInt(0);
		// a negative value is stored complemented and sets loopFlag
		if (loopOffset < 0)
		{
			// A stored -1, for example, becomes loop offset 0 with loopFlag set.
			loopOffset = ~loopOffset;
			loopFlag = true;
		}

		// create the packet buffers
		int packetCount = stream.readInt(0);
		// every packet is preceded by at least one length byte
		if (packetCount < 0 || packetCount > headerAndPackets.length - 20)
			throw new IllegalArgumentException("invalid packet count: " + packetCount);
		packets = new byte[packetCount][];

		// populate the packets
		for (int i = 0; i < packetCount; i++)
		{
			int length = 0;
			int contig;  // contiguous packet data size
			do
			{
				// the length is a run of bytes, continued while a byte is 255
				contig = stream.readUnsignedByte(-37);
				length += contig;
			} while (contig >= 255);

			byte[] packet = new byte[length];
			stream.readBytes(length, 0, packet, 0);
			packets[i] = packet;
		}
	}

	/**
	 * Read a bit from the bit stream.
	 */
	static final int readBit()
	{
		// Bits are read least-significant first. When bitPosition reaches 8, the shift moves
		// bytePosition on by one and the mask wraps the bit index back to 0.
		int ret = bitstream[bytePosition] >> bitPosition & 1;
		bitPosition++;
		bytePosition += bitPosition >> 3;
		bitPosition &= 7;
		return ret;
	}

	/**
	 * Read up to 32 bits from the bit stream.
	 */
	static final int readBits(int count)
	{
		int result = 0;
		int bits = 0;
		// Each pass takes what is left of the current byte and shifts it above the bits already
		// gathered. With bitPosition 5 and count 6, the loop takes 3 bits at shift 0, then the
		// tail takes 3 bits at shift 3, leaving bitPosition at 3.
		while (count >= 8 - bitPosition)
		{
			int logBlock = 8 - bitPosition;
			int mask = (1 << logBlock) - 1;
			result += (bitstream[bytePosition] >> bitPosition & mask) << bits;
			bitPosition = 0;
			bytePosition++;
			count -= logBlock;
			bits += logBlock;
		}
		// A read that ends exactly on a byte boundary is fully consumed by the loop, so this step
		// is skipped.
		if (count > 0)
		{
			int mask = (1 << count) - 1;
			result += (bitstream[bytePosition] >> bitPosition & mask) << bits;
			bitPosition += count;
		}
		return result;
	}

	/**
	 * limit, when given, is a byte budget. Each decoded packet subtracts the bytes it wrote. Once
	 * the budget is at or below zero the call returns null but keeps packetIndex and
	 * outputPosition, so a later call continues from the next packet.
	 */
	final ByteRange decodePcm(int[] limit)
	{
		if (limit != null && limit[0] <= 0) return null;

		// lazily setup the first run
		if (pcmOutput == null)
		{
			prevBlockSize = 0;
			previousOutput = new float[longBlockSize];
			pcmOutput = new byte[sampleCount];
			outputPosition = 0;
			packetIndex = 0;
		}

		while (packetIndex < packets.length)
		{
			if (limit != null && limit[0] <= 0) return null;
			float[] burst = decodePacket(packetIndex);
			// decodePacket returns null for the first block and for packets with an out-of-range
			// mode; such packets only advance packetIndex.
			if (burst != null)
			{
				int prev = outputPosition;
				int len = burst.length;
				// The last blocks can run past the declared sample count; any samples beyond it
				// are dropped.
				if (len > sampleCount - prev) len = sampleCount - prev;
				for (int i = 0; i < len; i++)
				{
					// scale to 8 bits
					int dB = (int) (128.0F + burst[i] * 128.0F);
					// Above 255, ~dB >> 31 is -1, and (byte)(-1 - 128) wraps to 127, the same byte
					// as 255. Below 0 the result is 0, which is stored as -128.
					if ((dB & ~0xFF) != 0)
						// clip to [0..255]
						dB = ~dB >> 31;
					// store as a signed byte
					pcmOutput[prev++] = (byte) (dB - 128);
				}
				if (limit != null) limit[0] -= prev - outputPosition;
				outputPosition = prev;
			}
			packetIndex++;
		}

		// clean up
		previousOutput = null;
		byte[] pcm = pcmOutput;
		pcmOutput = null;
		return new ByteRange(sampleRate, pcm, channelCount, loopOffset, loopFlag);
	}

	/**
	 * Returns null in two cases: the setup header is not available yet, in which case the
	 * requested file is asked for, or the file itself is missing.
	 */
	static final VorbisDecoder loadFromArchive(Archive archive, int groupId, int fileId)
	{
		if (!ensureHeaders(archive))
		{
			archive.requestFile(true, fileId, groupId);
			return null;
		}
		byte[] tofo = archive.getFile(fileId, groupId, -23812);
		if (tofo == null) return null;
		return new VorbisDecoder(tofo);
	}

	/**
	 * Follows the same steps as loadFromArchive, but looks the file up by a single id.
	 */
	static final VorbisDecoder loadFromArchiveIndexed(Archive archive, int fileId)
	{
		if (!ensureHeaders(archive))
		{
			archive.requestIndexedFile(fileId, 114);
			return null;
		}
		byte[] tofo = archive.getIndexedFile(fileId, -2);
		if (tofo == null) return null;
		return new VorbisDecoder(tofo);
	}

	/**
	 * Unpacks a float stored as a sign bit, a 10-bit exponent and a 21-bit mantissa.
	 */
	static final float unpackFloat32(int raw)
	{
		// The value is plus or minus mantissa times 2 to the power (exponent - 788). Exponent 788
		// with mantissa 3 gives 3.0, or -3.0 with the sign bit set.
		int i = raw & 2097151;
		int s = raw & Integer.MIN_VALUE;
		int e = (raw & 2145386496) >> 21;
		if (s != 0) i = -i;
		return (float) (i * Math.pow(2, e - 788));
	}

	/**
	 * The next ensureHeaders call rereads the setup header. Decoders created earlier cannot decode
	 * again until it is reloaded, since decodePacket reads these tables.
	 */
	public static void clearStaticTables()
	{
		setupLoaded = false;
		bitstream = null;
		codebooks = null;
		floors = null;
		residues = null;
		mappings = null;
		modeBlockFlag = null;
		modeMapping = null;
		transformBuffer = null;
		shortTwiddleA = null;
		shortTwiddleB = null;
		shortTwiddleC = null;
		longTwiddleA = null;
		longTwiddleB = null;
		longTwiddleC = null;
		shortBitReverse = null;
		longBitReverse = null;
	}

	/**
	 * Only parses the packets. decodePcm later relies on the static header having been loaded,
	 * since it sizes its history from longBlockSize.
	 */
	private VorbisDecoder(byte[] dataAndPackets)
	{
		parseHeader(dataAndPackets);
	}

	/**
	 * Returns the finished samples between the previous block's centre and this block's centre, or
	 * null for the first block or an invalid mode.
	 */
	private final float[] decodePacket(int packetId)
	{
		setBitstream(packets[packetId], 0);
		readBit(); // ignore frame type bit

		// determine block size
		int modeBits = TriangleRasterizer.log2(-127, modeMapping.length - 1);
		int mode = readBits(modeBits);
		// A bad mode or mapping index drops the packet without touching the history.
		if (mode < 0 || mode >= modeBlockFlag.length || modeMapping[mode] >= mappings.length)
			return null;
		boolean blockSizeFlag = modeBlockFlag[mode];
		int blockSize = blockSizeFlag ? longBlockSize : shortBlockSize;
		boolean prevWindowFlag = false;
		boolean nextWindowFlag = false;
		if (blockSizeFlag)
		{
			// Only long blocks carry the neighbours' window flags; a short block always uses full
			// half-block slopes.
			prevWindowFlag = readBit() != 0;
			nextWindowFlag = readBit() != 0;
		}

		// determine window start and end
		int leftWindowStart;
		int leftWindowEnd;
		int leftWindowThreshold;
		int rightWindowStart;
		int rightWindowEnd;
		int rightWindowThreshold;
		int halfSize = blockSize >> 1;
		// A long block next to a short one narrows that slope to the short width, centred on the
		// quarter point. With blockSize 2048 and short size 256, the left slope is 448..576 with
		// threshold 128; otherwise it spans 0..1024.
		if (blockSizeFlag && !prevWindowFlag)
		{
			leftWindowStart = (blockSize >> 2) - (shortBlockSize >> 2);
			leftWindowEnd = (blockSize >> 2) + (shortBlockSize >> 2);
			leftWindowThreshold = shortBlockSize >> 1;
		}
		else
		{
			leftWindowStart = 0;
			leftWindowEnd = halfSize;
			leftWindowThreshold = blockSize >> 1;
		}
		// The right slope mirrors this: with the same sizes it is 1472..1600, otherwise
		// 1024..2048.
		if (blockSizeFlag && !nextWindowFlag)
		{
			rightWindowStart = blockSize - (blockSize >> 2) - (shortBlockSize >> 2);
			rightWindowEnd = blockSize - (blockSize >> 2) + (shortBlockSize >> 2);
			rightWindowThreshold = shortBlockSize >> 1;
		}
		else
		{
			rightWindowStart = halfSize;
			rightWindowEnd = blockSize;
			rightWindowThreshold = blockSize >> 1;
		}

		// decode floor and residual
		VorbisMapping mapping = mappings[modeMapping[mode]];
		// The floor comes from the submap named by mapping.mux. readFloor returning false marks
		// the block silent.
		int submapIdx = mapping.mux;
		int floorIdx = mapping.submapFloors[submapIdx];
		boolean silentFloor = !floors[floorIdx].readFloor();
		boolean noResidue = silentFloor;
		int i;
		// Every submap's residue is decoded into the lower half of transformBuffer and is given
		// noResidue when the floor is silent.
		for (i = 0; i < mapping.submapCount; i++)
		{
			VorbisCodebook residue = residues[mapping.submapResidues[i]];
			residue.decodeVector(transformBuffer, blockSize >> 1, noResidue);
		}
		if (!silentFloor)
		{
			int maxPostIdx = mapping.submapFloors[mapping.mux];
			VorbisFloor floor = floors[maxPostIdx];
			floor.renderFloor(transformBuffer, blockSize >> 1);
		}
		// A silent block skips the transform. Neither its head nor, on the next packet, its tail
		// is added to the output.
		if (silentFloor)
		{
			for (int k = blockSize >> 1; k < blockSize; k++)
				transformBuffer[k] = 0.0F;
		}
		else
		{
			// partial inverse MDCT + inverse FFT
			int half = blockSize >> 1;
			int quarter = blockSize >> 2;
			int eighth = blockSize >> 3;
			float[] buf = transformBuffer;

			// pre-mixdown
			for (i = 0; i < half; i++)
				buf[i] *= 0.5F;
			for (i = half; i < blockSize; i++)
				buf[i] = -buf[blockSize - i - 1];

			// MDCT (stitch)
			float[] twiddleA = blockSizeFlag ? longTwiddleA : shortTwiddleA;
			float[] twiddleB = blockSizeFlag ? longTwiddleB : shortTwiddleB;
			float[] twiddleC = blockSizeFlag ? longTwiddleC : shortTwiddleC;
			int[] bitReverse = blockSizeFlag ? longBitReverse : shortBitReverse;

			// Pairs taken from both ends are rotated by twiddleA and written back at the upper
			// end.
			for (i = 0; i < quarter; i++)
			{
				float mixA = buf[4 * i] - buf[blockSize - 4 * i - 1];
				float mixB = buf[4 * i + 2] - buf[blockSize - 4 * i - 3];
				float twiddleRe = twiddleA[2 * i];
				float twiddleIm = twiddleA[2 * i + 1];
				buf[blockSize - 4 * i - 1] = mixA * twiddleRe - mixB * twiddleIm;
				buf[blockSize - 4 * i - 3] = mixA * twiddleIm + mixB * twiddleRe;
			}
			// The upper half is folded onto the odd slots of the lower half; the differences are
			// rotated by twiddleA read from its back end.
			for (i = 0; i < eighth; i++)
			{
				float oldA = buf[half + 3 + 4 * i];
				float oldB = buf[half + 1 + 4 * i];
				float newA = buf[4 * i + 3];
				float newB = buf[4 * i + 1];
				buf[half + 3 + 4 * i] = oldA + newA;
				buf[half + 1 + 4 * i] = oldB + newB;
				float twiddleRe = twiddleA[half - 4 - 4 * i];
				float twiddleIm = twiddleA[half - 3 - 4 * i];
				buf[4 * i + 3] = (oldA - newA) * twiddleRe - (oldB - newB) * twiddleIm;
				buf[4 * i + 1] = (oldB - newB) * twiddleRe + (oldA - newA) * twiddleIm;
			}

			// inverse FFT
			int logN = TriangleRasterizer.log2(-81, blockSize - 1);
			// Stage i splits the block into 2 << i groups spaced k0 apart and steps through
			// twiddleA by k1 = 8 << i. The stage count is logN - 3.
			for (i = 0; i < logN - 3; i++)
			{
				int k0 = blockSize >> i + 2;
				int k1 = 8 << i;
				for (int j = 0; j < 2 << i; j++)
				{
					int upper = blockSize - k0 * 2 * j;
					int lower = blockSize - k0 * (2 * j + 1);
					for (int k = 0; k < blockSize >> i + 4; k++)
					{
						int offset = 4 * k;
						float oldA = buf[upper - 1 - offset];
						float oldB = buf[upper - 3 - offset];
						float newA = buf[lower - 1 - offset];
						float newB = buf[lower - 3 - offset];
						buf[upper - 1 - offset] = oldA + newA;
						buf[upper - 3 - offset] = oldB + newB;
						float twiddleRe = twiddleA[k * k1];
						float twiddleIm = twiddleA[k * k1 + 1];
						buf[lower - 1 - offset] = (oldA - newA) * twiddleRe - (oldB - newB) * twiddleIm;
						buf[lower - 3 - offset] = (oldB - newB) * twiddleRe + (oldA - newA) * twiddleIm;
					}
				}
			}
			// Groups of 8 are reordered by bitReverse. A pair is swapped only when i < j, so each
			// pair is swapped once; the first and last groups stay in place.
			for (i = 1; i < eighth - 1; i++)
			{
				int j = bitReverse[i];
				if (i < j)
				{
					int ii = 8 * i;
					int jj = 8 * j;
					float tmp = buf[ii + 1];
					buf[ii + 1] = buf[jj + 1];
					buf[jj + 1] = tmp;
					tmp = buf[ii + 3];
					buf[ii + 3] = buf[jj + 3];
					buf[jj + 3] = tmp;
					tmp = buf[ii + 5];
					buf[ii + 5] = buf[jj + 5];
					buf[jj + 5] = tmp;
					tmp = buf[ii + 7];
					buf[ii + 7] = buf[jj + 7];
					buf[jj + 7] = tmp;
				}
			}

			// MDCT (unstitch)
			for (i = 0; i < half; i++)
				buf[i] = buf[2 * i + 1];
			for (i = 0; i < eighth; i++)
			{
				buf[blockSize - 1 - 2 * i] = buf[4 * i];
				buf[blockSize - 2 - 2 * i] = buf[4 * i + 1];
				buf[blockSize - quarter - 1 - 2 * i] = buf[4 * i + 2];
				buf[blockSize - quarter - 2 - 2 * i] = buf[4 * i + 3];
			}
			for (i = 0; i < eighth; i++)
			{
				float twiddleRe = twiddleC[2 * i];
				float twiddleIm = twiddleC[2 * i + 1];
				float incA = buf[half + 2 * i];
				float incB = buf[half + 2 * i + 1];
				float decA = buf[blockSize - 2 - 2 * i];
				float decB = buf[blockSize - 1 - 2 * i];
				float isoK = twiddleIm * (incA - decA) + twiddleRe * (incB + decB);
				buf[half + 2 * i] = (incA + decA + isoK) * 0.5F;
				buf[blockSize - 2 - 2 * i] = (incA + decA - isoK) * 0.5F;
				isoK = twiddleIm * (incB + decB) - twiddleRe * (incA - decA);
				buf[half + 2 * i + 1] = (incB - decB + isoK) * 0.5F;
				buf[blockSize - 1 - 2 * i] = (-incB + decB + isoK) * 0.5F;
			}
			for (i = 0; i < quarter; i++)
			{
				buf[i] = buf[2 * i + half] * twiddleB[2 * i] + buf[2 * i + 1 + half] * twiddleB[2 * i + 1];
				buf[half - 1 - i] = buf[2 * i + half] * twiddleB[2 * i + 1] - buf[2 * i + 1 + half] * twiddleB[2 * i];
			}
			// These four loops rearrange the quarters, with sign flips, into the block-length
			// signal that the window expects.
			for (i = 0; i < quarter; i++)
				buf[blockSize - quarter + i] = -buf[i];
			for (i = 0; i < quarter; i++)
				buf[i] = buf[quarter + i];
			for (i = 0; i < quarter; i++)
				buf[quarter + i] = -buf[quarter - i - 1];
			for (i = 0; i < quarter; i++)
				buf[half + i] = buf[blockSize - i - 1];

			// apply the Vorbis window to both slopes
			for (i = leftWindowStart; i < leftWindowEnd; i++)
			{
				// 0.5*pi = 1.5707963267948966
				float normalized = (float) Math.sin((i - leftWindowStart + 0.5) / leftWindowThreshold * 0.5 * Math.PI);
				transformBuffer[i] *= (float) Math.sin(1.5707963267948966 * normalized * normalized);
			}
			for (i = rightWindowStart; i < rightWindowEnd; i++)
			{
				float normalized = (float) Math.sin((i - rightWindowStart + 0.5) / rightWindowThreshold * 0.5 * Math.PI + 1.5707963267948966);
				transformBuffer[i] *= (float) Math.sin(1.5707963267948966 * normalized * normalized);
			}
		}

		// packet output
		float[] output = null;
		// The first block only primes the history. Since + binds tighter than >>, the length is
		// (prevBlockSize + blockSize) / 4: a previous long block of 2048 followed by a current
		// block of 256 gives 576.
		if (prevBlockSize > 0)
		{
			output = new float[prevBlockSize + blockSize >> 2];
			if (!previousSilent)
			{
				// The previous block's tail, starting at its centre, fills the front; in that
				// example output[0..576) takes previousOutput[1024..1600).
				for (i = 0; i < overlapLength; i++)
				{
					int j = (prevBlockSize >> 1) + i;
					output[i] += previousOutput[j];
				}
			}
			if (!silentFloor)
			{
				// This block's head, from leftWindowStart to its centre, is added at the end; for
				// a block of 256, indices 0..128 land at output 448..576.
				for (i = leftWindowStart; i < blockSize >> 1; i++)
				{
					output[output.length - (blockSize >> 1) + i] += transformBuffer[i];
				}
			}
		}

		// swap to preserve this window for the next packet
		float[] swap = previousOutput;
		previousOutput = transformBuffer;
		transformBuffer = swap;
		prevBlockSize = blockSize;
		// The samples of this block still owed to the next output: 1600 - 1024 = 576 for the long
		// block above.
		overlapLength = rightWindowEnd - (blockSize >> 1);
		previousSilent = silentFloor;

		return output;
	}

	private static final boolean ensureHeaders(Archive archive)
	{
		// lazily load the setup header
		if (!setupLoaded)
		{
			byte[] data = archive.getFile(0, 0, -23812);
			// A missing header leaves setupLoaded false, so the next call tries again.
			if (data == null) return false;
			readSetupHeader(data);
		}
		return true;
	}
}
