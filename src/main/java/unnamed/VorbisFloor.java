/*
 * Holds one floor-1 configuration that the constructor parses from VorbisDecoder's shared bit
 * reader, plus per-packet state. readFloor fills yList from the same reader, and renderFloor must
 * follow it because it reads yList and rewrites step2Used. The curve's Y values, scaled by the
 * multiplier, index INVERSE_DB, and the spectrum is multiplied by the result in place.
 */
package unnamed;

/**
 * A Vorbis floor of type 1 read from the setup header: a piecewise linear curve through X
 * positions whose Y values each packet carries. readFloor reads them, renderFloor multiplies
 * the spectrum by the curve.
 */
final class VorbisFloor {
	/**
	 * Y range for multipliers 1 to 4; multiplier × range stays about 256, so the scaled Ys fit
	 * INVERSE_DB's 256 entries.
	 */
	private static final int[] RANGES = { 256, 128, 86, 64 };
	private static final float[] INVERSE_DB = new float[256];

	private int[] partitionClasses;
	private int[] classDimensions;
	private int[] classSubclasses;
	private int[] classMasterbooks;
	private int[][] subclassBooks;
	private int multiplier;
	private int[] xList;
	private int[] yList;
	private boolean[] step2Used;

	/** Reads the floor of the current packet; false means the channel is unused in it. */
	final boolean readFloor() {
		if (VorbisDecoder.readBit() == 0) {
			return false;
		}
		// The two endpoint Ys are read in a bit width derived from range - 1 through
		// TriangleRasterizer.log2.
		int range = RANGES[multiplier - 1];
		int bits = TriangleRasterizer.log2(-99, range - 1);
		yList[0] = VorbisDecoder.readBits(bits);
		yList[1] = VorbisDecoder.readBits(bits);
		// Y values 0 and 1 belong to the endpoints; the partition values follow from index 2 on,
		// in the same order as xList.
		int offset = 2;
		for (int i = 0; i < partitionClasses.length; i++) {
			int cls = partitionClasses[i];
			int dimensions = classDimensions[cls];
			int subclassBits = classSubclasses[cls];
			// With s subclass bits, one master codeword packs a subclass for each dimension, s
			// bits apiece and lowest first: s = 1 and value 2 give subclass 0, then 1.
			int subclassMask = (1 << subclassBits) - 1;
			int value = 0;
			if (subclassBits > 0) {
				value = VorbisDecoder.codebooks[classMasterbooks[cls]].readCodeword();
			}
			for (int j = 0; j < dimensions; j++) {
				int book = subclassBooks[cls][value & subclassMask];
				value >>>= subclassBits;
				// A book of -1 (stored as 0) means the position carries no value, and it reads as
				// 0.
				yList[offset++] = book >= 0 ? VorbisDecoder.codebooks[book].readCodeword() : 0;
			}
		}
		return true;
	}

	/** Computes the curve from the Y values readFloor read and multiplies out[0..n) by it. */
	final void renderFloor(float[] out, int n) {
		int count = xList.length;
		int range = RANGES[multiplier - 1];
		int[] finalY = new int[count];
		// The endpoints are always drawn; a position whose value is 0 is marked below and skipped
		// when the curve is drawn.
		step2Used[0] = true;
		step2Used[1] = true;
		finalY[0] = yList[0];
		finalY[1] = yList[1];
		for (int i = 2; i < count; i++) {
			int low = lowNeighbor(i);
			int high = highNeighbor(i);
			// The prediction is the straight line between the nearest known positions to the left
			// and right: (0, 10) and (64, 50) predict 30 at x = 32.
			int predicted = renderPoint(xList[low], finalY[low], xList[high], finalY[high], xList[i]);
			int value = yList[i];
			int highRoom = range - predicted;
			int lowRoom = predicted;
			// room is twice the distance to the nearer edge of the range. Values inside it
			// alternate around the prediction; larger values run into the wider side only.
			int room = (highRoom < lowRoom ? highRoom : lowRoom) * 2;
			if (value != 0) {
				step2Used[low] = true;
				step2Used[high] = true;
				step2Used[i] = true;
				// With prediction 30 in range 128, room is 60: value 5 gives 30 - 3 = 27, value 4
				// gives 32, and value 70 gives 70 - 30 + 30 = 70.
				if (value >= room) {
					finalY[i] = highRoom > lowRoom ? value - lowRoom + predicted : predicted - value + highRoom - 1;
				} else if ((value & 1) != 0) {
					finalY[i] = predicted - (value + 1 >> 1);
				} else {
					finalY[i] = predicted + (value >> 1);
				}
			} else {
				// A zero value takes the prediction, and a position marked here is left out of the
				// line drawing.
				step2Used[i] = false;
				finalY[i] = predicted;
			}
		}

		Integer[] order = new Integer[count];
		for (int i = 0; i < count; i++) {
			order[i] = i;
		}
		// xList is not stored in X order, so the drawing walks the positions sorted by X. X is at
		// most 1 << 15, so the subtraction cannot overflow.
		java.util.Arrays.sort(order, (a, b) -> xList[a] - xList[b]);

		int lastX = 0;
		// Drawing starts at x = 0 from the lowest X, which is xList[0] = 0; the sort is stable, so
		// index 0 stays first on a tie.
		int lastY = finalY[order[0]] * multiplier;
		for (int k = 1; k < count; k++) {
			int i = order[k];
			// Each kept position ends a segment that starts at the previous kept position.
			if (step2Used[i]) {
				int x = xList[i];
				int y = finalY[i] * multiplier;
				renderLine(lastX, lastY, x, y, out, n);
				lastX = x;
				lastY = y;
			}
		}
		// Beyond the last drawn X the last Y is held flat up to n; when that X is already n or
		// more, this loop does nothing.
		float value = INVERSE_DB[clamp(lastY)];
		for (int x = lastX; x < n; x++) {
			out[x] *= value;
		}
	}

	private static void renderLine(int x0, int y0, int x1, int y1, float[] out, int n) {
		int dy = y1 - y0;
		int adx = x1 - x0;
		int ady = dy < 0 ? -dy : dy;
		// Integer line stepping: base is the whole-step slope truncated toward zero, and ady keeps
		// only the remainder. dy = -7 over adx = 3 gives base -2, sy -3 and a remainder of 1.
		int base = dy / adx;
		int sy = dy < 0 ? base - 1 : base + 1;
		ady -= (base < 0 ? -base : base) * adx;
		int err = 0;
		int y = y0;
		// Writing stops at n even when the segment runs further, so out is never touched at index
		// n or beyond.
		int end = x1 < n ? x1 : n;
		for (int x = x0; x < end; x++) {
			// The first sample takes y0 itself, and err steps only from the second sample on: the
			// example above gives y 0, -2, -4.
			if (x > x0) {
				err += ady;
				if (err >= adx) {
					err -= adx;
					y += sy;
				} else {
					y += base;
				}
			}
			// Ys outside 0..255 are clamped before the table lookup.
			out[x] *= INVERSE_DB[clamp(y)];
		}
	}

	private static int clamp(int y) {
		return y < 0 ? 0 : y > 255 ? 255 : y;
	}

	private static int renderPoint(int x0, int y0, int x1, int y1, int x) {
		int dy = y1 - y0;
		int adx = x1 - x0;
		int ady = dy < 0 ? -dy : dy;
		// Division truncates the magnitude toward zero before the sign is applied, so rising and
		// falling lines round alike.
		int off = ady * (x - x0) / adx;
		return dy < 0 ? y0 - off : y0 + off;
	}

	private int lowNeighbor(int index) {
		int best = 0;
		// Searches only earlier indices and falls back to index 0 when none of them lies to the
		// left; highNeighbor falls back to index 1 in the same way.
		int bestX = -1;
		for (int i = 0; i < index; i++) {
			int x = xList[i];
			if (x < xList[index] && x > bestX) {
				best = i;
				bestX = x;
			}
		}
		return best;
	}

	private int highNeighbor(int index) {
		int best = 1;
		int bestX = Integer.MAX_VALUE;
		for (int i = 0; i < index; i++) {
			int x = xList[i];
			if (x > xList[index] && x < bestX) {
				best = i;
				bestX = x;
			}
		}
		return best;
	}

	VorbisFloor() {
		// Skips the 16-bit floor type without checking it; the fields below follow the type 1
		// layout.
		VorbisDecoder.readBits(16);
		int partitions = VorbisDecoder.readBits(5);
		partitionClasses = new int[partitions];
		int maxClass = -1;
		for (int i = 0; i < partitions; i++) {
			partitionClasses[i] = VorbisDecoder.readBits(4);
			if (partitionClasses[i] > maxClass) {
				maxClass = partitionClasses[i];
			}
		}
		// Class arrays are sized by the highest class in use; zero partitions leave maxClass at -1
		// and the arrays empty.
		classDimensions = new int[maxClass + 1];
		classSubclasses = new int[maxClass + 1];
		classMasterbooks = new int[maxClass + 1];
		subclassBooks = new int[maxClass + 1][];
		for (int cls = 0; cls <= maxClass; cls++) {
			classDimensions[cls] = VorbisDecoder.readBits(3) + 1;
			classSubclasses[cls] = VorbisDecoder.readBits(2);
			if (classSubclasses[cls] != 0) {
				classMasterbooks[cls] = VorbisDecoder.readBits(8);
			}
			subclassBooks[cls] = new int[1 << classSubclasses[cls]];
			for (int j = 0; j < subclassBooks[cls].length; j++) {
				// Books are stored plus one, so a stored 0 becomes -1, the no-book marker that
				// readFloor checks.
				subclassBooks[cls][j] = VorbisDecoder.readBits(8) - 1;
			}
		}
		// A multiplier of 1 to 4 from 2 bits, one for each of RANGES' four entries.
		multiplier = VorbisDecoder.readBits(2) + 1;
		int rangeBits = VorbisDecoder.readBits(4);
		// Two endpoints plus one X per dimension of each partition's class: classes of dimension 3
		// and 2 give 7 positions.
		int count = 2;
		for (int i = 0; i < partitions; i++) {
			count += classDimensions[partitionClasses[i]];
		}
		xList = new int[count];
		xList[0] = 0;
		// The right endpoint sits at 1 << rangeBits, so rangeBits 7 puts it at 128.
		xList[1] = 1 << rangeBits;
		int offset = 2;
		for (int i = 0; i < partitions; i++) {
			for (int j = 0; j < classDimensions[partitionClasses[i]]; j++) {
				xList[offset++] = VorbisDecoder.readBits(rangeBits);
			}
		}
		yList = new int[count];
		step2Used = new boolean[count];
	}

	static {
		// 256 steps of about 0.547 dB from 1.0649863e-07 up to 1.0.
		for (int i = 0; i < 256; i++) {
			// Entry 255 is exactly 1.0, and each step down multiplies by e^-0.0629612.
			INVERSE_DB[i] = (float) Math.exp((i - 255) * 0.06296120);
		}
	}
}
