/*
 * Does two separate jobs. findPath runs a breadth-first search from a start tile over a 128x128
 * window, using static visited, cost and queue arrays held by other classes, stopping at the first
 * tile whose shape-specific arrival test passes and leaving that tile in shared result fields. As
 * a PixelSource, an instance decodes one packed RGB colour into 12-bit channel values and, for a
 * row the sprite cache reports missing, fills the three channel arrays with that constant colour.
 */
package unnamed;

final class RouteFinder extends PixelSource {
	static int regionCounterA;
	static int regionCounterB;
	private int blueBits;
	private int redBits;
	private int greenBits;
	static int[] scratchBuffer;
	static int lastAngle = 0;

	// Breadth-first search over a 128x128 window centred on the start tile.
	static final boolean findPath(int targetFlagsA, int startX, int targetX, int targetFlagsB, int variant, int extentA, int shape, int targetY, int startY, int extentB, CollisionMap collision) {
		try {
			if (variant != 1) {
				findPath(14, 20, -81, -43, 26, -1, 72, 65, 109, 47, null);
			}

			// The start tile maps to local cell (64, 64); local = world - (start - 64), so with
			// startX 3200 local 0 is 3136 and local 127 is 3263.
			int curX = startX;
			int curY = startY;
			int centreX = 64;
			int centreY = 64;
			int offsetX = startX - centreX;
			int offsetY = startY - centreY;
			// 99 marks the start as visited with no direction; only this cell is written here, so
			// any non-zero visited cell left from before is never queued.
			PathVisited.visited[centreX][centreY] = 99;
			PathCost.costs[centreX][centreY] = 0;
			// writeIndex and readIndex form a ring queue over queueX and queueY masked with 0xfff;
			// the search ends when they meet.
			int writeIndex = 0;
			int readIndex = 0;
			LocationState.queueX[writeIndex] = curX;
			EntityMovement.queueY[writeIndex++] = curY;
			int[][] flags = collision.flagMap;

			while (writeIndex != readIndex) {
				curX = LocationState.queueX[readIndex];
				curY = EntityMovement.queueY[readIndex];
				int localX = curX - offsetX;
				int localY = curY - offsetY;
				// Precedence makes this (readIndex + 1) & 0xfff, so 4095 wraps to 0.
				readIndex = 0xfff & readIndex + 1;
				// mapX and mapY index flagMap relative to collision.baseX and baseY; the neighbour
				// checks below read one cell beyond on each side.
				int mapX = curX - collision.baseX;
				int mapY = curY - collision.baseY;
				// shape picks the arrival test: -4 needs the exact target tile, -3
				// ReachHelper.intersects, -2 isLineBlocked, -1 isAreaReachable, 0 to 3 and 9
				// isObjectReachable, any other value canReachRect. A pass stores the current tile
				// in LightEffect2.frameIndex and PathResultY.y and returns true.
				int kind = shape;
				if (kind != -4) {
					if (kind != -3) {
						if (kind != -2) {
							// ~kind != 0 is the same as kind != -1.
							if (~kind != 0) {
								if (kind != 0 && kind != 1 && kind != 2 && kind != 3 && kind != 9) {
									if (collision.canReachRect(shape, 1, (byte) 122, targetY, curY, targetFlagsB, curX, targetX)) {
										LightEffect2.frameIndex = curX;
										PathResultY.y = curY;
										return true;
									}
								} else if (collision.isObjectReachable(targetFlagsB, targetY, targetX, shape, curY, -4, 1, curX)) {
									PathResultY.y = curY;
									LightEffect2.frameIndex = curX;
									return true;
								}
							} else if (collision.isAreaReachable(extentB, curY, curX, variant ^ 1, targetFlagsA, targetX, 1, targetY, extentA)) {
								LightEffect2.frameIndex = curX;
								PathResultY.y = curY;
								return true;
							}
						} else if (collision.isLineBlocked(targetY, extentA, 128, curY, targetFlagsA, targetX, curX, 1, extentB, 1)) {
							PathResultY.y = curY;
							LightEffect2.frameIndex = curX;
							return true;
						}
					} else if (ReachHelper.intersects(1, extentB, 1, extentA, curX, curY, -1, targetX, targetY)) {
						PathResultY.y = curY;
						LightEffect2.frameIndex = curX;
						return true;
					}
				} else if (targetX == curX && targetY == curY) {
					PathResultY.y = curY;
					LightEffect2.frameIndex = curX;
					return true;
				}

				// Enqueue the eight neighbours, storing the direction taken in the visited grid.
				int nextCost = PathCost.costs[localX][localY] + 1;
				// A cardinal step is taken only inside the window, to an unvisited cell, when the
				// destination flags ANDed with that direction's mask are zero. Codes stored: x-1
				// is 2, x+1 is 8, y-1 is 1, y+1 is 4; the cost is the current cost plus one.
				if (localX > 0 && PathVisited.visited[localX - 1][localY] == 0 && (0x42240000 & flags[-1 + mapX][mapY]) == 0) {
					LocationState.queueX[writeIndex] = -1 + curX;
					EntityMovement.queueY[writeIndex] = curY;
					PathVisited.visited[localX - 1][localY] = 2;
					writeIndex = writeIndex + 1 & 0xfff;
					PathCost.costs[-1 + localX][localY] = nextCost;
				}
				if (localX < 127 && PathVisited.visited[1 + localX][localY] == 0 && (0x60240000 & flags[mapX - -1][mapY]) == 0) {
					LocationState.queueX[writeIndex] = curX - -1;
					EntityMovement.queueY[writeIndex] = curY;
					writeIndex = 0xfff & 1 + writeIndex;
					PathVisited.visited[localX + 1][localY] = 8;
					PathCost.costs[1 + localX][localY] = nextCost;
				}
				if (localY > 0 && PathVisited.visited[localX][localY - 1] == 0 && (0x40a40000 & flags[mapX][-1 + mapY]) == 0) {
					LocationState.queueX[writeIndex] = curX;
					EntityMovement.queueY[writeIndex] = curY - 1;
					PathVisited.visited[localX][localY - 1] = 1;
					writeIndex = 0xfff & 1 + writeIndex;
					PathCost.costs[localX][localY - 1] = nextCost;
				}
				if (localY < 127 && PathVisited.visited[localX][1 + localY] == 0 && (flags[mapX][1 + mapY] & 0x48240000) == 0) {
					LocationState.queueX[writeIndex] = curX;
					EntityMovement.queueY[writeIndex] = 1 + curY;
					PathVisited.visited[localX][localY + 1] = 4;
					writeIndex = writeIndex + 1 & 0xfff;
					PathCost.costs[localX][localY + 1] = nextCost;
				}
				// ~localY < -1 means localY > 0. A diagonal also needs both orthogonal neighbours
				// clear under their cardinal masks, so it cannot cut a corner, and its code is the
				// OR of theirs: x-1, y-1 gives 2 | 1 = 3.
				if (localX > 0 && ~localY < -1 && PathVisited.visited[localX - 1][-1 + localY] == 0 && (0x43a40000 & flags[mapX - 1][mapY - 1]) == 0 && (flags[-1 + mapX][mapY] & 0x42240000) == 0 && (flags[mapX][-1 + mapY] & 0x40a40000) == 0) {
					LocationState.queueX[writeIndex] = curX - 1;
					EntityMovement.queueY[writeIndex] = -1 + curY;
					PathVisited.visited[-1 + localX][-1 + localY] = 3;
					writeIndex = 1 + writeIndex & 0xfff;
					PathCost.costs[-1 + localX][-1 + localY] = nextCost;
				}
				if (localX < 127 && localY > 0 && PathVisited.visited[localX - -1][-1 + localY] == 0 && (0x60e40000 & flags[mapX + 1][mapY - 1]) == 0 && (flags[mapX - -1][mapY] & 0x60240000) == 0 && (flags[mapX][-1 + mapY] & 0x40a40000) == 0) {
					LocationState.queueX[writeIndex] = curX + 1;
					EntityMovement.queueY[writeIndex] = -1 + curY;
					writeIndex = 1 + writeIndex & 0xfff;
					PathVisited.visited[1 + localX][localY - 1] = 9;
					PathCost.costs[localX - -1][localY - 1] = nextCost;
				}
				// ~localY > -128 means localY < 127; the code 6 is 2 | 4.
				if (localX > 0 && ~localY > -128 && PathVisited.visited[localX - 1][localY + 1] == 0 && (0x4e240000 & flags[-1 + mapX][mapY - -1]) == 0 && (flags[-1 + mapX][mapY] & 0x42240000) == 0 && (flags[mapX][mapY + 1] & 0x48240000) == 0) {
					LocationState.queueX[writeIndex] = curX - 1;
					EntityMovement.queueY[writeIndex] = 1 + curY;
					PathVisited.visited[-1 + localX][localY + 1] = 6;
					writeIndex = 1 + writeIndex & 0xfff;
					PathCost.costs[-1 + localX][1 + localY] = nextCost;
				}
				if (localX < 127 && ~localY > -128 && PathVisited.visited[localX - -1][1 + localY] == 0 && (flags[mapX + 1][1 + mapY] & 0x78240000) == 0 && (flags[1 + mapX][mapY] & 0x60240000) == 0 && (flags[mapX][1 + mapY] & 0x48240000) == 0) {
					LocationState.queueX[writeIndex] = 1 + curX;
					EntityMovement.queueY[writeIndex] = curY - -1;
					PathVisited.visited[1 + localX][localY - -1] = 12;
					writeIndex = 1 + writeIndex & 0xfff;
					PathCost.costs[1 + localX][localY + 1] = nextCost;
				}
			}

			// With the queue exhausted, the last dequeued tile is still written to the result
			// fields before returning false.
			LightEffect2.frameIndex = curX;
			PathResultY.y = curY;
			return false;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "pe.B(" + targetFlagsA + ',' + startX + ',' + targetX + ',' + targetFlagsB + ',' + variant + ',' + extentA + ',' + shape + ',' + targetY + ',' + startY + ',' + extentB + ',' + (collision != null ? "{...}" : "null") + ')');
		}
	}

	@Override
	final void readFrom(int flag, ByteBuffer buffer, int extra) {
		try {
			// Only flag 0 reads a colour: three bytes as one unsigned value, unpacked into the
			// channels.
			if (flag == 0) {
				unpackColour(buffer.readUnsignedTriByte(true), 15);
			}

			if (extra != 1) {
				getColourOutput(-50, -114);
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "pe.D(" + flag + ',' + (buffer != null ? "{...}" : "null") + ',' + extra + ')');
		}
	}

	// Splits a packed RGB value into 12-bit channel values.
	private final void unpackColour(int packed, int unused) {
		// Each 8-bit channel lands in bits 4 to 11: packed 0xFF8040 gives red 0xFF0 (4080), green
		// 0x800 (2048) and blue 0x400 (1024).
		redBits = (packed & 0xff0000) >> 12;
		greenBits = (0xff00 & packed) >> 4;
		blueBits = packed << 4 & 0xff0;
	}

	private RouteFinder(int packed) {
		super(0, false);
		unpackColour(packed, 126);
	}

	public RouteFinder() {
		// Starts from packed 0, so every channel is 0 until readFrom supplies a colour.
		this(0);
	}

	@Override
	final int[][] getColourOutput(int angle, int level) {
		if (angle < 125) {
			lastAngle = -43;
		}

		// Rows 0, 1 and 2 hold red, green and blue; each must have at least
		// ResourceLoader.sizeLimit entries for the fill below.
		int[][] result = spriteCache.getPixels(level, true);
		// Only when the row is missing from the cache is every entry up to sizeLimit overwritten with the
		// constant channel values; otherwise the output comes back as the filter gave it.
		if (spriteCache.missing) {
			int[] redChannel = result[0];
			int[] greenChannel = result[1];
			int[] blueChannel = result[2];

			for (int index = 0; index < ResourceLoader.sizeLimit; index++) {
				redChannel[index] = redBits;
				greenChannel[index] = greenBits;
				blueChannel[index] = blueBits;
			}
		}

		return result;
	}

	public static void reset(byte check) {
		scratchBuffer = null;
		if (check != -60) {
			findPath(-17, -55, -4, 104, -120, -85, -13, -81, 53, 78, null);
		}
	}
}
