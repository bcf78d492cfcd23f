/*
 * Holds two small char-keyed integer tables and a name, filled from an opcode stream where 0 ends
 * the record. It also has a static per-tile occlusion test that caches its answer in a shared grid
 * keyed by the current step count.
 */
package unnamed;

final class TileOcclusionReader extends SceneNode {
	int[] secondaryValues;
	static int[] scratch = new int[1];
	char[] secondaryKeys;
	int[] primaryValues;
	char[] primaryKeys;
	String name;
	static IncomingPacketHandler readFriend = new IncomingPacketHandler(2, -2);
	static float scratchFloat;

	/**
	 * Linear scan that returns the value of the first matching key, or -1 when the table is absent
	 * or the key is not found.
	 */
	final int primaryValueFor(int tag, char key) {
		if (this.primaryValues == null) {
			return -1;
		}
		int i = 0;
		if (tag != -23298)
			this.primaryKeys = null;
		for (; i < this.primaryValues.length; i++) {
			if (key == this.primaryKeys[i]) {
				return this.primaryValues[i];
			}
		}
		return -1;
	}

	/**
	 * Primary values always go through BitOps.clearBits with 32768, while secondary values do so
	 * only when check is -32246.
	 */
	final void clearHighBits(int check) {
		if (this.primaryValues != null) {
			for (int i = 0; i < this.primaryValues.length; i++) {
				this.primaryValues[i] = BitOps.clearBits(this.primaryValues[i], 32768);
			}
		}
		if (check == -32246) {
			if (this.secondaryValues != null) {
				for (int i = 0; this.secondaryValues.length > i; i++) {
					this.secondaryValues[i] = BitOps.clearBits(this.secondaryValues[i], 32768);
				}
			}
		}
	}

	/**
	 * Reads one opcode byte at a time and hands each non-zero one to readEntry until a 0 ends the
	 * record; a stream without a 0 runs until the buffer read fails.
	 */
	final void readEntries(int i, ByteBuffer buffer) {
		for (;;)
			try {
				int type = buffer.readUnsignedByte(-38);
				if (type == 0) {
					if (i > 103) {
						break;
					}
					primaryValueFor(-127, '\uffd3');
					break;
				}
				readEntry(buffer, false, type);
			} catch (RuntimeException e) {
				throw ExceptionWrapper.wrap(e, "kia.C(" + i + ',' + (buffer != null ? "{...}" : "null") + ')');
			}
	}

	/**
	 * Returns -86 for any flag other than 32768, and otherwise searches the secondary table like
	 * primaryValueFor does.
	 */
	final int secondaryValueFor(int flag, char key) {
		if (flag != 32768) {
			return -86;
		}
		if (this.secondaryValues == null) {
			return -1;
		}
		for (int i = 0; this.secondaryValues.length > i; i++) {
			if (key == this.secondaryKeys[i]) {
				return this.secondaryValues[i];
			}
		}
		return -1;
	}

	/**
	 * Opcode 1 is a name, 2 the secondary table and 3 the primary table. Each table is a count
	 * byte followed by count pairs of an unsigned short value and a key byte, and a zero key byte
	 * becomes '\0' without decoding. Other opcodes read nothing, and a repeated table opcode
	 * replaces the earlier arrays.
	 */
	private final void readEntry(ByteBuffer buffer, boolean clearSecondary, int type) {
		try {
			if (type != 1) {
				if (type == 2) {
					int count = buffer.readUnsignedByte(-118);
					this.secondaryValues = new int[count];
					this.secondaryKeys = new char[count];
					for (int i = 0; i < count; i++) {
						this.secondaryValues[i] = buffer.readUnsignedShort(-9274);
						byte keyByte = buffer.readByte((byte) -98);
						this.secondaryKeys[i] = keyByte != 0 ? CharCodec.decodeChar((byte) 39, keyByte) : '\0';
					}
				} else if (type == 3) {
					int count = buffer.readUnsignedByte(-102);
					this.primaryKeys = new char[count];
					this.primaryValues = new int[count];
					for (int i = 0; i < count; i++) {
						this.primaryValues[i] = buffer.readUnsignedShort(-9274);
						byte keyByte = buffer.readByte((byte) -83);
						this.primaryKeys[i] = keyByte == 0 ? '\0' : CharCodec.decodeChar((byte) 91, keyByte);
					}
				}
			} else {
				this.name = buffer.readString((byte) 120);
			}
			if (clearSecondary) {
				this.secondaryValues = null;
				return;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e,
					"kia.B(" + (buffer != null ? "{...}" : "null") + ',' + clearSecondary + ',' + type + ')');
		}

	}

	public static void clearSharedBuffers(byte mode) {
		scratch = null;
		if (mode == -123)
			readFriend = null;
	}

	public TileOcclusionReader() {
	}

	/**
	 * Returns false early when occlusion or rendering is off or the counter is under 100.
	 */
	static final boolean isTileHidden(int x, int y, int plane, int flag) {
		if (!TextAlignment.occlusionEnabled || !ClickTarget.rendering)
			return false;
		if (LoginCounter.count < 100)
			return false;
		// cached result: +step count means hidden, -step count means visible
		int cached = PathFinder.grid[plane][x][y];
		if (-SliderLayout.sliderStepCount == cached)
			return false;
		if (cached == SliderLayout.sliderStepCount)
			return true;
		// Sharing the same array as the alternate landscapes disables the test.
		if (AltTileGrid.altLandscapes == ObjectDefinition6.landscapes)
			return false;
		if (flag != -23199)
			return false;
		int baseX = x << GlFramebuffer.scratchB;
		int baseY = y << GlFramebuffer.scratchB;
		// The tile's square is split into two triangles, each inset by one unit from the tile
		// edges and using the corner heights. The tile counts as hidden only when both pass; with
		// the required flag, flag + 23200 equals 1, like the other height calls.
		if (TriangleTest.checkTriangle(ObjectDefinition6.landscapes[plane].getHeightAt(1, x, y - -1),
				ObjectDefinition6.landscapes[plane].getHeightAt(1, x, y), baseX + 1,
				-1 + TileConstants.tileSize + baseY, 1 + baseY, baseX - -1,
				ObjectDefinition6.landscapes[plane].getHeightAt(1, x - -1, 1 + y), -1 + (baseX - -TileConstants.tileSize),
				-1 + baseY + TileConstants.tileSize, (byte) 2) && TriangleTest.checkTriangle(
						ObjectDefinition6.landscapes[plane].getHeightAt(flag + 23200, 1 + x, y - -1),
						ObjectDefinition6.landscapes[plane].getHeightAt(1, x, y),
						TileConstants.tileSize + baseX - 1, baseY + 1, 1 + baseY, 1 + baseX,
						ObjectDefinition6.landscapes[plane].getHeightAt(1, 1 + x, y), baseX + TileConstants.tileSize - 1,
						-1 + (TileConstants.tileSize + baseY), (byte) 43)) {
			StatCounter.occludedGround++;
			PathFinder.grid[plane][x][y] = SliderLayout.sliderStepCount;
			return true;
		}
		PathFinder.grid[plane][x][y] = -SliderLayout.sliderStepCount;
		return false;
	}
}
