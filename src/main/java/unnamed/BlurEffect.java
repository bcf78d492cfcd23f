/*
 * Builds blurred rows for a texture stage and, separately, files scene entities into static lists.
 * readFrom sets radiusX, radiusY and the monochrome flag from opcodes 0, 1 and 2.
 * getMonochromeOutput and getColourOutput then average a window of the child's rows: first
 * horizontally with a running sum, then vertically across the stored rows. A row is computed only
 * when its cache reports it absent, so later requests for the same line reuse the stored pixels.
 * addEntityToScene shares no state with the blur.
 */
package unnamed;

// Box blur over a horizontal and a vertical radius, applied to the child filter's output.
final class BlurEffect extends PixelSource {

	private int radiusY = 1;
	private int radiusX = 1;

	static int defaultValue = -1;

	/**
	 * Links the entity to the tile at (level, tileX, tileZ) and puts it at the head of one of
	 * three lists. Nothing happens when the tile is null. Slot 1 is used when
	 * ObjectDefinition6.landscapes is the same array as AltTileGrid.altLandscapes, and slot 0
	 * otherwise.
	 */
	static final void addEntityToScene(int level, int tileX, int tileZ, int depthOffset,
			SceneEntity3 entity) {
		MinimapIcon tile = ModelBuilder.getTile(level, tileX, tileZ);
		if (tile != null)  {
			// World position is the tile shifted by TileShift.scratchB plus
			// CacheInfo.cacheVersion, for both x and z.
			entity.lastTick = (tileX << TileShift.scratchB) + CacheInfo.cacheVersion;
			entity.depthOffset = depthOffset;
			entity.sizeX = (tileZ << TileShift.scratchB) + CacheInfo.cacheVersion;
			tile.itemTable = (ItemTable) entity;
			boolean usesOverlay = ObjectDefinition6.landscapes == AltTileGrid.altLandscapes;
			int listIndex = usesOverlay ? 1 : 0;
			if (entity.isInteractive((byte) 78)) {
				// Entries are pushed onto the front of singly linked lists. Only the dynamic list
				// marks ArrayAllocator dirty.
				if (entity.isStatic(-71)) {
					entity.next = ItemDefinition.sceneEntities[listIndex];
					ItemDefinition.sceneEntities[listIndex] = entity;
				} else {
					entity.next = ModelCache2.sceneEntities[listIndex];
					ModelCache2.sceneEntities[listIndex] = entity;
					ArrayAllocator.dirty = true;
				}
			} else {
				entity.next = TextureLoader2.sceneEntities[listIndex];
				TextureLoader2.sceneEntities[listIndex] = entity;
			}
		}
	}

	public BlurEffect() {
		super(1, false);
	}

	@Override
	final int[] getMonochromeOutput(byte check, int line) {
		if (check != -3) {
			return null;
		}
		int[] output = this.imageCache.getImagePixels(line, true);
		// The blur is recomputed only when the cache says the row is not held yet; otherwise its
		// stored row is returned.
		if (this.imageCache.needsResolve) {
			// The window is 2*radiusY+1 rows. The scales are 16.16 fixed-point reciprocals, so a
			// sum times the scale, shifted right by 16, divides by the window size. With radiusY
			// 1, rowCount is 3 and rowScale is 21845, so a sum of 300 gives 300*21845>>16 = 99.
			// That is just under the exact mean because the shift truncates.
			int rowCount = (1 + this.radiusY - -this.radiusY);
			int rowScale = 65536 / rowCount;
			int colScale = 65536 / (this.radiusX + this.radiusX - -1);
			int[][] rows = new int[rowCount][];
			for (int y = -this.radiusY + line; this.radiusY + line >= y; y++) {
				// Rows outside the image are not clamped. The row number is ANDed with
				// AppletLauncher2.tickCount, just as columns are ANDed with StreamCodec.baseIndex.
				int[] source = this.getChildMonochromeOutput((byte) 64,
						AppletLauncher2.tickCount & y, 0);
				int[] row = new int[TextureSize.sizeLimit];
				int sum = 0;
				for (int x = -this.radiusX; x <= this.radiusX; x++) {
					sum += source[StreamCodec.baseIndex & x];
				}

				// Sliding window: each step writes the current mean, drops column x-radiusX and
				// adds column x+radiusX+1. Addition binds tighter than &, so the whole offset is
				// masked. The cost per row does not grow with the radius.
				for (int x = 0; TextureSize.sizeLimit > x; x++) {
					row[x] = sum * colScale >> 16;
					sum -= (source[StreamCodec.baseIndex & x + -this.radiusX]);
					sum += (source[StreamCodec.baseIndex & x + this.radiusX - -1]);
				}
				// y runs from line-radiusY to line+radiusY, so this slot ranges from 0 to
				// rowCount-1.
				rows[y - -this.radiusY + -line] = row;
			}
			for (int x = 0; x < TextureSize.sizeLimit; x++) {
				int sum = 0;
				for (int r = 0; rowCount > r; r++) {
					sum += rows[r][x];
				}
				output[x] = sum * rowScale >> 16;
			}
		}
		return output;
	}

	@Override
	final int[][] getColourOutput(int check, int line) {
		if (check < 125) {
			return null;
		}
		int[][] output = this.spriteCache.getPixels(line, true);
		if (this.spriteCache.missing) {
			// Same two-pass box blur as the monochrome path, run on the red, green and blue planes
			// with a separate running sum for each.
			int rowCount = (1 + this.radiusY - -this.radiusY);
			int rowScale = 65536 / rowCount;
			int colScale = 65536 / (this.radiusX + this.radiusX - -1);
			int[][][] rows = new int[rowCount][][];
			for (int y = -this.radiusY + line; this.radiusY + line >= y; y++) {
				int[][] source = (this.getChildColourOutput(0, -119,
						y & AppletLauncher2.tickCount));
				int[][] row = new int[3][TextureSize.sizeLimit];
				int sumR = 0;
				int sumG = 0;
				int sumB = 0;
				int[] srcR = source[0];
				int[] srcG = source[1];
				int[] srcB = source[2];
				for (int x = -this.radiusX; this.radiusX >= x; x++) {
					int index = x & StreamCodec.baseIndex;
					sumR += srcR[index];
					sumG += srcG[index];
					sumB += srcB[index];
				}
				int[] rowR = row[0];
				int[] rowG = row[1];
				int[] rowB = row[2];
				for (int x = 0; TextureSize.sizeLimit > x; x++) {
					rowR[x] = sumR * colScale >> 16;
					rowG[x] = colScale * sumG >> 16;
					rowB[x] = colScale * sumB >> 16;
					int index = -this.radiusX + x & StreamCodec.baseIndex;
					sumR -= (srcR[index]);
					sumG -= (srcG[index]);
					sumB -= (srcB[index]);
					index = x - -this.radiusX - -1 & StreamCodec.baseIndex;
					sumR += (srcR[index]);
					sumG += (srcG[index]);
					sumB += (srcB[index]);
				}
				rows[y - (-this.radiusY - -line)] = row;
			}
			int[] outR = output[0];
			int[] outG = output[1];
			int[] outB = output[2];
			for (int x = 0; TextureSize.sizeLimit > x; x++) {
				int sumR = 0;
				int sumG = 0;
				int sumB = 0;
				for (int r = 0; rowCount > r; r++) {
					int[][] rowData = rows[r];
					sumR += rowData[0][x];
					sumG += rowData[1][x];
					sumB += rowData[2][x];
				}
				outR[x] = sumR * rowScale >> 16;
				outG[x] = sumG * rowScale >> 16;
				outB[x] = rowScale * sumB >> 16;
			}
		}
		return output;
	}

	@Override
	final void readFrom(int field, ByteBuffer buffer, int check) {
		try {
			int opcode = field;
			if (opcode == 0) {
				// Radii are unsigned bytes, 0 to 255. A radius of 0 gives a one-pixel window and a
				// scale of 65536, so that axis is copied unchanged.
				this.radiusX = buffer.readUnsignedByte(-99);
			} else if (opcode == 1) {
				this.radiusY = buffer.readUnsignedByte(check - 32);
			} else if (opcode == 2) {
				this.monochrome = buffer.readUnsignedByte(check ^ 0xffffffba) == 1;
			}
			if (check != 1) {
				this.getColourOutput(84, 113);
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception,
					("pia.D(" + field + ',' + (buffer != null ? "{...}" : "null")
							+ ',' + check + ')'));
		}
	}
}
