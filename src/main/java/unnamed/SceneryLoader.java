/*
 * Static helpers for the map and for graphics setup: a test of whether a tile is blocked, a reader
 * that decodes a placement record into a FramebufferInfo, and a factory that picks how a sprite of
 * a given size is backed. The static block fills five empty queues and a 32-entry buffer cache,
 * and releaseStatics nulls them. Subclasses supply transform.
 */
package unnamed;

abstract class SceneryLoader {

	static NodeDeque nodes = new NodeDeque();

	static LinkedQueue[] queues = new LinkedQueue[5];

	static BufferCache buffers;

	static int slotCount;

	static int lastIndex;

	static {
		for (int i = 0; queues.length > i; i++) {
			queues[i] = new LinkedQueue();
		}
		slotCount = 2;
		buffers = new BufferCache(32);
		lastIndex = 0;
	}

	abstract MonthNameBase transform(int index, MonthNameBase current);

	public static void releaseStatics(int i) {
		queues = null;
		nodes = null;
		if (i != 3611) {
			lastIndex = -70;
		}
		buffers = null;
	}

	static final boolean isBlocked(int x, int y, int layer) {
		// Any layer other than -1 counts as blocked without checking the map.
		if (layer != -1) {
			return true;
		}

		// The tile is free only when neither the map flag bits nor bit 0x40000 of x is set and
		// IgnoreList reports no flag. The non-short-circuit | evaluates both tests.
		if (!(MapDataLoader.hasFlagBits((byte) 60, x, y) | (0x40000 & x) != 0) && !IgnoreList.hasFlag(x, y, (byte) 110)) {
			return false;
		}

		return true;
	}

	static final FramebufferInfo readPlacement(ByteBuffer buffer, int i) {
		try {
			// The two unsigned bytes index into fixed tables, so a byte at or past a table's
			// length throws.
			TextAlignment textAlignment = SceneObject2.getLocationTypes((byte) 108)[buffer.readUnsignedByte(-80)];
			AlignmentMode alignmentMode = MapRegionLoader.getDefaultFormats((byte) -33)[buffer.readUnsignedByte(-49)];
			int readShort = buffer.readShort(-125);
			int readShort1 = buffer.readShort(-118);
			int readUnsignedShort = buffer.readUnsignedShort(-9274);
			int readUnsignedShort1 = buffer.readUnsignedShort(-9274);
			int readShort2 = buffer.readShort(-124);
			int readInt = buffer.readInt(0);
			int readInt1 = buffer.readInt(0);
			return new FramebufferInfo(textAlignment, alignmentMode, readShort, readShort1, readUnsignedShort, readUnsignedShort1, readShort2, readInt, readInt1);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "de.A(" + (buffer != null ? "{...}" : "null") + ',' + i + ')');
		}
	}

	static final GameTypeInfo createSprite(int slot, GlRenderContext target, int width, int height, int format, int code) {
		try {
			if (code != 14590) {
				return null;
			}

			// Power-of-two sizes, or a context with limitedTextures, keep their exact size.
			// Otherwise, without the buffer path, the size is padded up to powers of two, so 100
			// by 60 becomes 128 by 64.
			if (target.limitedTextures || (PowerOfTwoUtil.isPowerOfTwo(width, (byte) -99) && PowerOfTwoUtil.isPowerOfTwo(height, (byte) -90))) {
				return new GameTypeInfo(target, 3553, format, slot, width, height, true);
			}

			if (!target.useBufferPath) {
				return new GameTypeInfo(target, format, slot, width, height, ArrayAllocator.nextPowerOfTwo(width, code - 14519), ArrayAllocator.nextPowerOfTwo(height, 65), true);
			}

			return new GameTypeInfo(target, 34037, format, slot, width, height, true);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "de.D(" + slot + ',' + (target != null ? "{...}" : "null") + ',' + width + ',' + height + ',' + format + ',' + code + ')');
		}
	}
}
