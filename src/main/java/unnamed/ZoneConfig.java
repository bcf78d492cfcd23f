/*
 * Holds a set of placement values for a zone, assigned by the constructor, and offers a static
 * terrain height function. lookup returns the shared PacketDecoder opcode table only for the
 * argument -30185, and null otherwise.
 */
package unnamed;

final class ZoneConfig implements Lookup {
	int layer;
	AlignmentMode alignmentMode;
	int depth;
	TextAlignment alignment;
	int yOffset;
	static int totalCount;
	int xOffset;
	int width;
	int sequence;
	int key;
	int height;
	boolean flag;
	static float scaleFactor;
	static int lastIndex = -1;

	@Override
	public final OpcodeTable lookup(int i) {
		if (i != -30185)
			return null;
		return PacketDecoder.opcodeTable;
	}

	static final int computeHeight(int x, byte b, int z) {
		if (b != -10)
			scaleFactor = 0.035544444F;
		// Sums three noise samples, each centred by subtracting 128 and weighted 1, 1/2 and 1/4 by
		// the shifts, then scales by 0.3 and adds 35; all samples at 128 give 35. The clamp below
		// keeps the result within 10..60.
		int h = (int) ((LoadState.sample(x + 91923, 4, (byte) -84, 45365 + z) - 128
				 + (LoadState.sample(x + 37821, 2, (byte) -90, 10294 + z)
				    - 128 >> 1)
				- -(LoadState.sample(x, 1, (byte) -82, z)
				     - 128 >> 2)) * 0.3) - -35;
		if (h < 10)
			h = 10;
		else if (h > 60)
			h = 60;
		return h;
	}

	ZoneConfig(int key, TextAlignment alignment, AlignmentMode mode, int sz, int yoff, int xoff,
			   int depth, int layer, int w, int h, boolean flg) {
		try {
			this.key = key;
			this.alignmentMode = mode;
			this.xOffset = xoff;
			this.alignment = alignment;
			this.depth = depth;
			this.flag = flg;
			this.width = w;
			this.height = h;
			this.sequence = sz;
			this.yOffset = yoff;
			this.layer = layer;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception,
										"bv.<init>(" + key + ',' + (alignment != null
																	? "{...}" : "null")
												+ ','
												+ (mode != null ? "{...}"
																: "null")
												+ ',' + sz + ',' + yoff + ','
												+ xoff + ',' + depth + ','
												+ layer + ',' + w + ',' + h
												+ ',' + flg + ')');
		}
	}
}
