/*
 * Implements the ISAAC pseudo-random generator. The constructor copies key words into results, and
 * initState scrambles eight golden-ratio registers and mixes the seed, then memory, into memory.
 * generate fills a batch of 256 results, and readKey hands them out from last to first, refilling
 * when empty. The static members are separate: shared buffers and a tile lookup.
 */
package unnamed;

final class IsaacRandom {

	/**
	 * Count of results not yet handed out; readKey consumes results[resultCount-1] downward.
	 */
	private int resultCount;
	private int memory[];
	private int results[];
	private int counter;
	private int accumulatorA;
	private int accumulatorB;

	private final void initState(int flag) {
		// The constructor passes -5, so this call is skipped during seeding.
		if (flag != -5)
			nextKeyValue((byte) 16);

		int r0 = -1640531527;
		int r1 = -1640531527, r2 = -1640531527, r3 = -1640531527;
		int r4 = -1640531527, r5 = -1640531527, r6 = -1640531527, r7 = -1640531527;

		// Scramble the golden-ratio starting values
		for (int i = 0; i < 4; ++i) {
			r0 ^= r1 << 11;
			r3 += r0;
			r1 += r2;
			r1 ^= r2 >>> 2;
			r4 += r1;
			r2 += r3;
			r2 ^= r3 << 8;
			r5 += r2;
			r3 += r4;
			r3 ^= r4 >>> 16;
			r6 += r3;
			r4 += r5;
			r4 ^= r5 << 10;
			r7 += r4;
			r5 += r6;
			r5 ^= r6 >>> 4;
			r0 += r5;
			r6 += r7;
			r6 ^= r7 << 8;
			r1 += r6;
			r7 += r0;
			r7 ^= r0 >>> 9;
			r2 += r7;
			r0 += r1;
		}

		// First pass: mix the seed words into memory
		for (int i = 0; i < 256; i += 8) {
			r0 += results[i];
			r1 += results[i + 1];
			r2 += results[i + 2];
			r3 += results[i + 3];
			r4 += results[i + 4];
			r5 += results[i + 5];
			r6 += results[i + 6];
			r7 += results[i + 7];

			r0 ^= r1 << 11;
			r3 += r0;
			r1 += r2;
			r1 ^= r2 >>> 2;
			r4 += r1;
			r2 += r3;
			r2 ^= r3 << 8;
			r5 += r2;
			r3 += r4;
			r3 ^= r4 >>> 16;
			r6 += r3;
			r4 += r5;
			r4 ^= r5 << 10;
			r7 += r4;
			r5 += r6;
			r5 ^= r6 >>> 4;
			r0 += r5;
			r6 += r7;
			r6 ^= r7 << 8;
			r1 += r6;
			r7 += r0;
			r7 ^= r0 >>> 9;
			r2 += r7;
			r0 += r1;

			memory[i] = r0;
			memory[i + 1] = r1;
			memory[i + 2] = r2;
			memory[i + 3] = r3;
			memory[i + 4] = r4;
			memory[i + 5] = r5;
			memory[i + 6] = r6;
			memory[i + 7] = r7;
		}

		// Second pass: mix memory into itself
		for (int i = 0; i < 256; i += 8) {
			r0 += memory[i];
			r1 += memory[i + 1];
			r2 += memory[i + 2];
			r3 += memory[i + 3];
			r4 += memory[i + 4];
			r5 += memory[i + 5];
			r6 += memory[i + 6];
			r7 += memory[i + 7];

			r0 ^= r1 << 11;
			r3 += r0;
			r1 += r2;
			r1 ^= r2 >>> 2;
			r4 += r1;
			r2 += r3;
			r2 ^= r3 << 8;
			r5 += r2;
			r3 += r4;
			r3 ^= r4 >>> 16;
			r6 += r3;
			r4 += r5;
			r4 ^= r5 << 10;
			r7 += r4;
			r5 += r6;
			r5 ^= r6 >>> 4;
			r0 += r5;
			r6 += r7;
			r6 ^= r7 << 8;
			r1 += r6;
			r7 += r0;
			r7 ^= r0 >>> 9;
			r2 += r7;
			r0 += r1;

			memory[i] = r0;
			memory[i + 1] = r1;
			memory[i + 2] = r2;
			memory[i + 3] = r3;
			memory[i + 4] = r4;
			memory[i + 5] = r5;
			memory[i + 6] = r6;
			memory[i + 7] = r7;
		}

		// The first batch overwrites the seed words in results, and 256 marks it all unread.
		generate((byte) -96);
		resultCount = 256;
	}

	final int readKey() {
		if (resultCount == 0) {
			generate((byte) -44);
			resultCount = 256;
		}
		// Pre-decrement: after a refill the first call returns results[255] and the 256th returns
		// results[0]; the 257th call regenerates.
		return results[--resultCount];
	}

	private final void generate(byte r) {
		// counter grows once per batch, so successive batches differ even if memory repeated.
		accumulatorA += ++counter;

		// Every call in this class passes -96, -44 or -34, all at or below -19, so the loop always
		// runs.
		if (r <= -19) {
			for (int i = 0; i < 256; ++i) {
				int peek = memory[i];

				// The shift depends on i mod 4: 0 uses <<13, 1 uses >>>6, 2 uses <<2 and 3 uses
				// >>>16.
				if ((i & 0x2) != 0) {
					if ((i & 0x1) == 0)
						accumulatorB ^= accumulatorB << 2;
					else
						accumulatorB ^= accumulatorB >>> 16;
				} else if ((i & 0x1) != 0)
					accumulatorB ^= accumulatorB >>> 6;
				else
					accumulatorB ^= accumulatorB << 13;

				// + binds before &, so this reads (128+i)&0xff, the opposite half; i=200 reads
				// memory[72].
				accumulatorB += memory[128 + i & 0xff];
				int resultValue;
				memory[i] = resultValue = accumulatorA + memory[ClanMemberUpdate.bitAnd(1020, peek) >> 2] + accumulatorB;
				// resultValue >> 8 >> 2 is a ten-bit right shift, passed through
				// ClanMemberUpdate.bitAnd with 255 to pick the memory word added to peek.
				results[i] = accumulatorA = memory[ClanMemberUpdate.bitAnd(255, resultValue >> 8 >> 2)] + peek;
			}
		}
	}

	final int nextKeyValue(byte r) {
		if (resultCount == 0) {
			generate((byte) -34);
			resultCount = 256;
		}
		// Only r == -30 returns the value readKey would return next, without consuming it; any
		// other r returns 109.
		return r != -30 ? 109 : results[-1 + resultCount];
	}

	private IsaacRandom() {
	}

	IsaacRandom(int[] keys) {
		try {
			memory = new int[256];
			results = new int[256];
			// More than 256 keys overflow results and surface as a wrapped exception; fewer keys
			// leave the rest zero.
			for (int i = 0; i < keys.length; ++i)
				results[i] = keys[i];
			initState(-5);
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, "lja.<init>(" + (keys != null ? "{...}" : "null") + ')');
		}
	}

	static IncomingPacketHandler packetHandler = new IncomingPacketHandler(24, -2);

	static int regionX;

	static int[] tempInts = new int[3];

	public static void releaseBuffers(byte code) {
		packetHandler = null;
		tempInts = null;

		if (code >= -114)
			getFloorTile(68, -124, -69);
	}

	/**
	 * Returns null when no icon sits at that plane and position.
	 */
	static final PoolNode getFloorTile(int plane, int x, int y) {
		MinimapIcon icon = TextureSet.tiles[plane][x][y];
		return icon == null ? null : icon.poolNode;
	}
}
