/*
 * Parses one codebook from VorbisDecoder's shared bit reader, so it must be constructed exactly
 * when the stream is at a codebook. The constructor reads the code lengths, builds the decode tree
 * and then reads the optional lookup table. Later, readCodeword and nextVector walk that tree
 * while audio packets are read from the same reader.
 */
package unnamed;

/**
 * A Vorbis codebook read from the setup header: a Huffman code over the entries and, when the
 * book has a lookup table, the value vector of each entry.
 */
final class VorbisCodebook2 {
	int dimension;
	private int entryCount;
	private int[] lengths;
	/** Decode tree: node n has children tree[2n] and tree[2n + 1]; a negative child is ~entry. */
	private int[] tree;
	private float[][] vectors;

	/** Reads one Huffman codeword from the stream and returns its entry number. */
	final int readCodeword() {
		// Starts at the root, and each bit picks a child; the walk ends at the first negative
		// child, so a codeword of length n reads n bits.
		int node = 0;
		while (true) {
			int child = tree[2 * node + VorbisDecoder.readBit()];
			if (child < 0) {
				return ~child;
			}
			node = child;
		}
	}

	/** Reads one codeword and returns the value vector of its entry. */
	final float[] nextVector() {
		return vectors[readCodeword()];
	}

	/** The largest r with r to the power dimension not above entryCount. */
	private int lookup1Values() {
		// A floating-point guess that the loop below corrects: 81 entries in 4 dimensions start at
		// r = 3, and 3^4 = 81 ≤ 81 < 4^4 = 256, so 3 is returned.
		int r = (int) Math.floor(Math.pow(entryCount, 1.0 / dimension));
		while (true) {
			long a = 1;
			long b = 1;
			for (int i = 0; i < dimension; i++) {
				a *= r;
				b *= r + 1;
			}
			// Stops when r^dimension fits and (r+1)^dimension does not; the powers are kept in
			// longs.
			if (a <= entryCount && b > entryCount) {
				return r;
			}
			if (a > entryCount) {
				r--;
			} else {
				r++;
			}
		}
	}

	/**
	 * Gives every used entry, in entry order, the lowest free codeword of its length, and builds the
	 * tree that readCodeword walks.
	 */
	private void buildTree() {
		int used = 0;
		for (int i = 0; i < entryCount; i++) {
			if (lengths[i] > 0) {
				used++;
			}
		}
		// A complete code with k leaves has k - 1 inner nodes, so 2k slots hold it; the growth
		// step below handles codes that need more nodes. Math.max keeps the array non-empty when
		// no entry is used.
		tree = new int[2 * Math.max(used, 1)];
		int nodeCount = 1;
		// nextCode[len] is the next free codeword of each length, for lengths 1 to 32.
		int[] nextCode = new int[33];
		for (int i = 0; i < entryCount; i++) {
			int length = lengths[i];
			if (length == 0) {
				continue;
			}
			// Lengths 1, 2, 2 give the codes 0, 10 and 11 to entries 0, 1 and 2.
			int code = nextCode[length];
			// Marks the code as taken by advancing the next free code of this length and of each
			// shorter length it blocks, stopping at the first odd one.
			for (int bit = length; bit > 0; bit--) {
				if ((nextCode[bit] & 1) != 0) {
					if (bit == 1) {
						nextCode[1]++;
					} else {
						nextCode[bit] = nextCode[bit - 1] << 1;
					}
					break;
				}
				nextCode[bit]++;
			}
			int taken = code;
			// Longer lengths whose next free code lies under the taken code are moved past it, one
			// length at a time, until one does not.
			for (int bit = length + 1; bit <= 32; bit++) {
				if (nextCode[bit] >>> 1 != taken) {
					break;
				}
				taken = nextCode[bit];
				nextCode[bit] = nextCode[bit - 1] << 1;
			}
			int node = 0;
			for (int depth = 0; depth < length; depth++) {
				// Bits are taken most significant first, as readCodeword reads them: code 10 goes
				// to child 1 of the root, then to child 0 of that node.
				int slot = 2 * node + (code >>> length - depth - 1 & 1);
				if (depth == length - 1) {
					tree[slot] = ~i;
				} else {
					// Node 0 is the root and is never a child, so a slot of 0 is still empty and
					// gets the next node number.
					if (tree[slot] <= 0) {
						// Doubles the array before the two slots of node nodeCount could fall past
						// its end.
						if (2 * nodeCount + 1 >= tree.length) {
							int[] grown = new int[tree.length * 2];
							System.arraycopy(tree, 0, grown, 0, tree.length);
							tree = grown;
						}
						tree[slot] = nodeCount++;
					}
					node = tree[slot];
				}
			}
		}
	}

	VorbisCodebook2() {
		// Skips the 24-bit codebook sync pattern of the Vorbis layout without checking it.
		VorbisDecoder.readBits(24);
		dimension = VorbisDecoder.readBits(16);
		entryCount = VorbisDecoder.readBits(24);
		lengths = new int[entryCount];
		// Ordered books give lengths as runs: a start length, then for each length the number of
		// entries that have it.
		boolean ordered = VorbisDecoder.readBit() != 0;
		if (ordered) {
			int entry = 0;
			int length = VorbisDecoder.readBits(5) + 1;
			while (entry < entryCount) {
				// The width of each count follows the number of entries still left, through
				// TriangleRasterizer.log2.
				int count = VorbisDecoder.readBits(TriangleRasterizer.log2(-99, entryCount - entry));
				for (int i = 0; i < count; i++) {
					lengths[entry++] = length;
				}
				length++;
			}
		} else {
			// Sparse books flag each entry first; an entry without the flag keeps length 0 and
			// gets no codeword.
			boolean sparse = VorbisDecoder.readBit() != 0;
			for (int i = 0; i < entryCount; i++) {
				if (!sparse || VorbisDecoder.readBit() != 0) {
					// Lengths are stored minus one in 5 bits, so they range from 1 to 32, within
					// nextCode's size.
					lengths[i] = VorbisDecoder.readBits(5) + 1;
				}
			}
		}
		buildTree();

		// Type 0 leaves vectors null, so only readCodeword applies to such a book.
		int lookupType = VorbisDecoder.readBits(4);
		if (lookupType > 0) {
			float minimum = VorbisDecoder.unpackFloat32(VorbisDecoder.readBits(32));
			float delta = VorbisDecoder.unpackFloat32(VorbisDecoder.readBits(32));
			int valueBits = VorbisDecoder.readBits(4) + 1;
			boolean sequence = VorbisDecoder.readBit() != 0;
			// Type 1 shares one small set of values across all dimensions; other types read one
			// value per entry and dimension, so 16 entries of dimension 2 read 32 values.
			int valueCount = lookupType == 1 ? lookup1Values() : entryCount * dimension;
			int[] multiplicands = new int[valueCount];
			for (int i = 0; i < valueCount; i++) {
				multiplicands[i] = VorbisDecoder.readBits(valueBits);
			}
			vectors = new float[entryCount][dimension];
			for (int entry = 0; entry < entryCount; entry++) {
				float last = 0.0F;
				int divisor = 1;
				for (int d = 0; d < dimension; d++) {
					// Type 1 treats the entry number as digits in base valueCount, lowest first,
					// one digit per dimension: with 3 values, entry 5 gives offsets 2, then 1.
					int offset = lookupType == 1 ? entry / divisor % valueCount : entry * dimension + d;
					// With the sequence flag, each component adds the one before it, so the vector
					// becomes a running sum.
					float value = multiplicands[offset] * delta + minimum + last;
					vectors[entry][d] = value;
					if (sequence) {
						last = value;
					}
					// Only type 1 reads divisor; it is the place value of the next digit.
					divisor *= valueCount;
				}
			}
		}
	}
}
