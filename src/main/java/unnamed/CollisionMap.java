/*
 * Keeps a grid of per-tile collision bit flags, lets callers set and clear wall, area and
 * single-bit flags in it, and answers reachability questions against it. World coordinates are
 * turned into grid indices by subtracting baseX and baseY before indexing flagMap[x][y]. The area
 * methods and initFlags skip tiles outside mapWidth by mapHeight, while the single-tile and wall
 * methods index directly. Any addFlags call whose mode differs from 545259520 also sends a display
 * packet through sendDisplayPacket.
 */
package unnamed;

/**
 * Each instance holds one grid; the static fields are shared by all instances, and clearCaches
 * drops three of them.
 */
final class CollisionMap {

	/**
	 * Bound on the grid's second index; addFlagsArea, removeFlagsArea and initFlags stop at it.
	 */
	int mapHeight;
	static GraphicsBase rightSprite;
	/**
	 * Bound on the grid's first index; the area loops and initFlags treat any x outside [0,
	 * mapWidth) as off the grid.
	 */
	int mapWidth;
	/**
	 * Two-element array, set to null by clearCaches when i is -88 or lower and by setBlocked when
	 * check is above -54.
	 */
	static float[] floatArray = new float[2];
	/**
	 * World x of grid column 0, subtracted before indexing flagMap; for example, world x 3205 with
	 * baseX 3200 lands in column 5.
	 */
	int baseX;
	static ClanSettings2 mapHolder;
	static double snapshotRotation;
	static long lastTime;
	/** A cached map that the scene reset drops; nothing reads it, so its type is not seen. */
	static Object cachedMap;
	/**
	 * Collision bits per tile, indexed [x][y] in grid coordinates; several bits can be set at
	 * once, added by OR and cleared by AND with the complement.
	 */
	int[][] flagMap;
	/**
	 * World y of grid row 0, subtracted the same way as baseX.
	 */
	int baseY;

	/**
	 * mapHolder is always cleared; rightSprite and floatArray are cleared only when i is -88 or lower.
	 */
	public static void clearCaches(int i) {
		mapHolder = null;
		if (i <= -88) {
			rightSprite = null;
			floatArray = null;
		}
	}

	/**
	 * Converts the world tile to grid coordinates, then for each wall type and orientation 0 to 3
	 * ORs a bit into the wall's own tile and the matching bit into the neighbour across it; type 0
	 * orientation 0, for example, sets 128 on (x, y) and 8 on (x - 1, y). secondObjFlag and
	 * thirdObjFlag repeat the same tile pattern with higher bits. Neighbour writes are not
	 * bounds-checked, so the wall and its neighbours must lie inside flagMap.
	 */
	final void addWall(int tileX, int orientation, int type, int key, boolean secondObjFlag, boolean thirdObjFlag, int tileY) {
		tileY -= this.baseY;
		tileX -= this.baseX;
		if (type == 0) {
			if (orientation == 0) {
				this.addFlags(tileX, tileY, 128, 545259520);
				this.addFlags(tileX - 1, tileY, 8, 545259520);
			}
			if (orientation == 1) {
				this.addFlags(tileX, tileY, 2, 545259520);
				this.addFlags(tileX, tileY + 1, 32, key ^ 0x20800800);
			}
			if (orientation == 2) {
				this.addFlags(tileX, tileY, 8, 545259520);
				this.addFlags(1 + tileX, tileY, 128, 545259520);
			}
			if (orientation == 3) {
				this.addFlags(tileX, tileY, 32, 545259520);
				this.addFlags(tileX, tileY - 1, 2, 545259520);
			}
		}
		// With key 2048 every mode expression in this method equals 545259520 (2048 ^ 0x20800800
		// and 2048 + 545257472 both give it), so addFlags sends no packet; any other key also sets
		// mapWidth to 94 here.
		if (key != 2048) {
			this.mapWidth = 94;
		}
		// ~type == -4 holds only for type 3, so types 1 and 3 share these bits; the neighbour here
		// is one tile off on both axes.
		if (type == 1 || ~type == -4) {
			if (orientation == 0) {
				this.addFlags(tileX, tileY, 1, 545259520);
				this.addFlags(-1 + tileX, tileY - -1, 16, 545259520);
			}
			if (orientation == 1) {
				this.addFlags(tileX, tileY, 4, 545259520);
				this.addFlags(1 + tileX, tileY + 1, 64, 545259520);
			}
			if (orientation == 2) {
				this.addFlags(tileX, tileY, 16, key ^ 0x20800800);
				this.addFlags(1 + tileX, -1 + tileY, 1, key ^ 0x20800800);
			}
			if (orientation == 3) {
				this.addFlags(tileX, tileY, 64, 545259520);
				this.addFlags(-1 + tileX, tileY - 1, 4, 545259520);
			}
		}
		// Type 2 joins two straight sides: the own-tile mask is the OR of two single bits (130 =
		// 128 | 2), and each of the two neighbours gets its opposite bit.
		if (type == 2) {
			if (orientation == 0) {
				this.addFlags(tileX, tileY, 130, 545259520);
				this.addFlags(tileX - 1, tileY, 8, key ^ 0x20800800);
				this.addFlags(tileX, tileY + 1, 32, key + 545257472);
			}
			if (orientation == 1) {
				this.addFlags(tileX, tileY, 10, key ^ 0x20800800);
				this.addFlags(tileX, 1 + tileY, 32, 545259520);
				this.addFlags(tileX + 1, tileY, 128, key ^ 0x20800800);
			}
			if (orientation == 2) {
				this.addFlags(tileX, tileY, 40, 545259520);
				this.addFlags(tileX + 1, tileY, 128, key ^ 0x20800800);
				this.addFlags(tileX, -1 + tileY, 2, 545259520);
			}
			if (orientation == 3) {
				this.addFlags(tileX, tileY, 160, 545259520);
				this.addFlags(tileX, -1 + tileY, 2, 545259520);
				this.addFlags(tileX - 1, tileY, 8, 545259520);
			}
		}
		// The second set uses bits from 512 up to 81920 (65536 | 16384) in the same tile pattern
		// as the first set, and runs only when secondObjFlag is true.
		if (secondObjFlag) {
			if (type == 0) {
				if (orientation == 0) {
					this.addFlags(tileX, tileY, 65536, 545259520);
					this.addFlags(tileX - 1, tileY, 4096, 545259520);
				}
				if (orientation == 1) {
					this.addFlags(tileX, tileY, 1024, 545259520);
					this.addFlags(tileX, 1 + tileY, 16384, 545259520);
				}
				if (orientation == 2) {
					this.addFlags(tileX, tileY, 4096, 545259520);
					this.addFlags(1 + tileX, tileY, 65536, 545259520);
				}
				if (orientation == 3) {
					this.addFlags(tileX, tileY, 16384, key ^ 0x20800800);
					this.addFlags(tileX, -1 + tileY, 1024, key ^ 0x20800800);
				}
			}
			if (type == 1 || type == 3) {
				if (orientation == 0) {
					this.addFlags(tileX, tileY, 512, key ^ 0x20800800);
					this.addFlags(-1 + tileX, 1 + tileY, 8192, key + 545257472);
				}
				if (orientation == 1) {
					this.addFlags(tileX, tileY, 2048, 545259520);
					this.addFlags(tileX - -1, tileY - -1, 32768, 545259520);
				}
				if (orientation == 2) {
					this.addFlags(tileX, tileY, 8192, key + 545257472);
					this.addFlags(tileX - -1, -1 + tileY, 512, 545259520);
				}
				if (orientation == 3) {
					this.addFlags(tileX, tileY, 32768, 545259520);
					this.addFlags(-1 + tileX, tileY - 1, 2048, 545259520);
				}
			}
			if (type == 2) {
				if (orientation == 0) {
					this.addFlags(tileX, tileY, 66560, 545259520);
					this.addFlags(-1 + tileX, tileY, 4096, 545259520);
					this.addFlags(tileX, tileY - -1, 16384, 545259520);
				}
				if (orientation == 1) {
					this.addFlags(tileX, tileY, 5120, key ^ 0x20800800);
					this.addFlags(tileX, 1 + tileY, 16384, key ^ 0x20800800);
					this.addFlags(1 + tileX, tileY, 65536, 545259520);
				}
				if (orientation == 2) {
					this.addFlags(tileX, tileY, 20480, 545259520);
					this.addFlags(tileX + 1, tileY, 65536, key + 545257472);
					this.addFlags(tileX, tileY - 1, 1024, key + 545257472);
				}
				if (orientation == 3) {
					this.addFlags(tileX, tileY, 81920, key ^ 0x20800800);
					this.addFlags(tileX, -1 + tileY, 1024, 545259520);
					this.addFlags(tileX - 1, tileY, 4096, 545259520);
				}
			}
		}
		// The third set uses bits from 4194304 up; for type 2 the own-tile masks are sums of two
		// of them, e.g. 545259520 = 536870912 | 8388608, the same number addFlags compares mode
		// against.
		if (thirdObjFlag) {
			if (type == 0) {
				if (orientation == 0) {
					this.addFlags(tileX, tileY, 536870912, 545259520);
					this.addFlags(tileX - 1, tileY, 33554432, key + 545257472);
				}
				if (orientation == 1) {
					this.addFlags(tileX, tileY, 8388608, key ^ 0x20800800);
					this.addFlags(tileX, 1 + tileY, 134217728, 545259520);
				}
				if (orientation == 2) {
					this.addFlags(tileX, tileY, 33554432, 545259520);
					this.addFlags(tileX + 1, tileY, 536870912, 545259520);
				}
				if (orientation == 3) {
					this.addFlags(tileX, tileY, 134217728, 545259520);
					this.addFlags(tileX, tileY - 1, 8388608, key + 545257472);
				}
			}
			if (type == 1 || ~type == -4) {
				if (orientation == 0) {
					this.addFlags(tileX, tileY, 4194304, 545259520);
					this.addFlags(tileX - 1, 1 + tileY, 67108864, 545259520);
				}
				if (orientation == 1) {
					this.addFlags(tileX, tileY, 16777216, 545259520);
					this.addFlags(tileX + 1, tileY + 1, 268435456, 545259520);
				}
				if (orientation == 2) {
					this.addFlags(tileX, tileY, 67108864, key + 545257472);
					this.addFlags(1 + tileX, -1 + tileY, 4194304, key ^ 0x20800800);
				}
				if (orientation == 3) {
					this.addFlags(tileX, tileY, 268435456, 545259520);
					this.addFlags(-1 + tileX, -1 + tileY, 16777216, 545259520);
				}
			}
			if (type == 2) {
				if (orientation == 0) {
					this.addFlags(tileX, tileY, 545259520, key ^ 0x20800800);
					this.addFlags(-1 + tileX, tileY, 33554432, 545259520);
					this.addFlags(tileX, tileY - -1, 134217728, 545259520);
				}
				if (orientation == 1) {
					this.addFlags(tileX, tileY, 41943040, 545259520);
					this.addFlags(tileX, 1 + tileY, 134217728, key + 545257472);
					this.addFlags(tileX + 1, tileY, 536870912, 545259520);
				}
				if (orientation == 2) {
					this.addFlags(tileX, tileY, 167772160, 545259520);
					this.addFlags(1 + tileX, tileY, 536870912, 545259520);
					this.addFlags(tileX, tileY - 1, 8388608, key + 545257472);
				}
				if (orientation == 3) {
					this.addFlags(tileX, tileY, 671088640, 545259520);
					this.addFlags(tileX, -1 + tileY, 8388608, key ^ 0x20800800);
					this.addFlags(tileX - 1, tileY, 33554432, 545259520);
				}
			}
		}
	}

	/**
	 * Counts the update in client.displayUpdateCount and sends one packet whose payload is written
	 * in this order: a byte from getDisplayMode, the shorts pendingCount3 and sceneLevel, then a
	 * byte of the graphics quality. The reader must expect the same order. Any i other than -9822
	 * also overwrites snapshotRotation.
	 */
	static final void sendDisplayPacket(int i) {
		if (i != -9822) {
			snapshotRotation = -0.4370602137367894;
		}
		client.displayUpdateCount++;
		// The packet is created with the connection's cipher, so ClientHolder.connection must be
		// set before this runs.
		ActionPacket opacket = BoundedRandomHelper.createPacket(InterfaceTemplateLoader.sendDisplayUpdate, (byte) 31, ClientHolder.connection.cipher);
		opacket.buffer.addByte(ExceptionWrapper.getDisplayMode(26282), -5608);
		opacket.buffer.addShort(EntityMovement.pendingCount3);
		opacket.buffer.addShort(SceneResetter.sceneLevel);
		opacket.buffer.addByte(ClientHolder.settings.graphicsQuality.getQuality((byte) -80), -5608);
		ClientHolder.connection.send(true, opacket);
	}

	/**
	 * Builds one mask and ORs it into every grid tile of the xLength by yLength rectangle that
	 * starts at (mapX, mapY). The mask is 256, plus 0x20000 when blockProjectiles is set and
	 * 0x40000000 when blockLineOfSight is set. Tiles outside [0, mapWidth) by [0, mapHeight) are
	 * skipped, so a rectangle hanging off the edge is clipped. For example, mapX = baseX - 1 with
	 * xLength 3 touches only columns 0 and 1, and a length of 0 or less does nothing.
	 */
	final void addFlagsArea(int yLength, int mapY, boolean blockLineOfSight, int xLength, int mapX, boolean blockProjectiles, byte unused) {
		int flags = 256;
		if (blockProjectiles) {
			flags |= 0x20000;
		}
		int meshWorldY = mapY - this.baseY;
		if (blockLineOfSight) {
			flags |= 0x40000000;
		}
		int meshWorldX = mapX - this.baseX;
		for (int tileX = meshWorldX; xLength + meshWorldX > tileX; tileX++) {
			// A column outside the grid skips its whole inner loop.
			if (tileX >= 0 && this.mapWidth > tileX) {
				for (int tileY = meshWorldY; yLength + meshWorldY > tileY; tileY++) {
					// ~tileY > ~mapHeight is tileY < mapHeight written with complements.
					if (tileY >= 0 && ~tileY > ~this.mapHeight) {
						this.addFlags(tileX, tileY, flags, 545259520);
					}
				}
			}
		}
	}

	/**
	 * Clears bit 2097152 on one tile (-2097153 is its complement), undoing setBlocked and the
	 * interior value initFlags writes; there is no bounds check.
	 */
	final void clearBlocked(int tileY, byte unused, int tileX) {
		int meshWorldX = tileX - this.baseX;
		int meshWorldY = tileY - this.baseY;
		this.flagMap[meshWorldX][meshWorldY] = ClanMemberUpdate.bitAnd(this.flagMap[meshWorldX][meshWorldY], -2097153);
	}

	/**
	 * Tests four edges in a fixed order, and only the first whose coordinate equation holds is
	 * scanned; an edge is passed over when its bit (2, 8, 1 or 4) is set in key. The scan covers
	 * the overlap of two ranges, from the larger start to the smaller end exclusive, and returns
	 * true as soon as one tile lacks that edge's bit (8, 0x80, 2 or 32). Ranges starting at 5 and
	 * 7 and ending at 9 and 10 scan 7 and 8. If no edge matches, or every scanned tile has the
	 * bit, the result is false.
	 */
	final boolean isLineBlocked(int startX, int startY, int check, int endX, int key, int endY, int endWallHeight, int startWallHeight, int startWidth, int endWidth) {
		int startYadd = endWallHeight + startWallHeight;
		// isAreaReachable passes 128; any other value also sets mapHeight to 103.
		if (check != 128) {
			this.mapHeight = 103;
		}
		int startXadd = endX + endWidth;
		int endYadd = startY + endY;
		int endXadd = startX + startWidth;
		// Scans the shared edge of both areas for a tile without the wall flag on that side
		if (endWallHeight == endYadd && (key & 2) == 0) {
			int loopEndX = endXadd <= startXadd ? endXadd : startXadd;
			for (int pos = endX <= startX ? startX : endX; loopEndX > pos; pos++) {
				// Index order is [x][y]: the x index is fixed at endYadd - 1 minus baseX while pos
				// walks the y index.
				if ((8 & this.flagMap[-this.baseX + (endYadd - 1)][-this.baseY + pos]) == 0) {
					return true;
				}
			}
		} else if (endY == startYadd && (key & 8) == 0) {
			int loopEndX = startXadd < endXadd ? startXadd : endXadd;
			for (int pos = startX < endX ? endX : startX; loopEndX > pos; pos++) {
				if ((this.flagMap[endY + -this.baseX][-this.baseY + pos] & 0x80) == 0) {
					return true;
				}
			}
		} else if (endX == endXadd && (1 & key) == 0) {
			int loopEndX = startYadd < endYadd ? startYadd : endYadd;
			for (int pos = endY < endWallHeight ? endWallHeight : endY; loopEndX > pos; pos++) {
				if ((this.flagMap[pos - this.baseX][endXadd - 1 - this.baseY] & 2) == 0) {
					return true;
				}
			}
		} else if (startXadd == startX && (key & 4) == 0) {
			int loopEndX = endYadd <= startYadd ? endYadd : startYadd;
			int loopEndy2 = endY >= endWallHeight ? endY : endWallHeight;
			// The same overlap scan written as a while loop: it advances only while the tile has
			// bit 32, and returns true at the first tile without it.
			while (loopEndy2 < loopEndX) {
				if ((32 & this.flagMap[loopEndy2 - this.baseX][-this.baseY + startX]) != 0) {
					loopEndy2++;
				} else {
					return true;
				}
			}
		}
		return false;
	}

	// Clears the given flags only when check is 5
	private final void removeFlags(int check, int tileY, int tileX, int flags) {
		// Every call in this class passes 5, or an expression that equals 5 when key is -15805, so
		// this guard only filters calls made by removeWallFlags with another key.
		if (check == 5) {
			this.flagMap[tileX][tileY] = ClanMemberUpdate.bitAnd(this.flagMap[tileX][tileY], ~flags);
		}
	}

	/**
	 * ORs flags into one grid tile without a bounds check; a mode other than 545259520 also calls
	 * sendDisplayPacket(34), which sends a packet and, since 34 is not -9822, changes
	 * snapshotRotation.
	 */
	private final void addFlags(int tileX, int tileY, int flags, int mode) {
		this.flagMap[tileX][tileY] = BitOps.bitOr(this.flagMap[tileX][tileY], flags);
		if (mode != 545259520) {
			sendDisplayPacket(34);
		}
	}

	/**
	 * Clears wall bits from a tile and its neighbours through removeFlags, with orientation as the
	 * outer test and type as the inner one; orientations 1 and 3 share a block. Only the first
	 * orientation 0 block runs for every key. The rest, including both extra flag sets, runs only
	 * when key is -15805.
	 */
	final void removeWallFlags(int type, int tileY, int tileX, boolean thirdObjFlag, int orientation, boolean secondObjFlag, int key) {
		int meshTileY = tileY - this.baseY;
		int meshTileX = tileX - this.baseX;
		// key is -15805, so both key ^ 0xffffc246 and key + 15810 yield 5
		if (orientation == 0) {
			if (type == 0) {
				this.removeFlags(5, meshTileY, meshTileX, 128);
				this.removeFlags(5, meshTileY, meshTileX - 1, 8);
			}
			if (type == 1) {
				// With any key other than -15805 this check is not 5, so only the neighbour's bit
				// 32 is cleared here.
				this.removeFlags(key ^ 0xffffc246, meshTileY, meshTileX, 2);
				this.removeFlags(5, meshTileY - -1, meshTileX, 32);
			}
			if (type == 2) {
				this.removeFlags(5, meshTileY, meshTileX, 8);
				this.removeFlags(5, meshTileY, 1 + meshTileX, 128);
			}
			if (type == 3) {
				this.removeFlags(5, meshTileY, meshTileX, 32);
				this.removeFlags(5, meshTileY - 1, meshTileX, 2);
			}
		}
		// Everything below is skipped for any other key.
		if (key == -15805) {
			if (orientation == 1 || orientation == 3) {
				if (type == 0) {
					this.removeFlags(5, meshTileY, meshTileX, 1);
					this.removeFlags(5, 1 + meshTileY, -1 + meshTileX, 16);
				}
				if (type == 1) {
					this.removeFlags(key ^ 0xffffc246, meshTileY, meshTileX, 4);
					this.removeFlags(5, 1 + meshTileY, 1 + meshTileX, 64);
				}
				if (type == 2) {
					this.removeFlags(5, meshTileY, meshTileX, 16);
					this.removeFlags(5, meshTileY - 1, 1 + meshTileX, 1);
				}
				if (type == 3) {
					this.removeFlags(5, meshTileY, meshTileX, 64);
					this.removeFlags(5, -1 + meshTileY, -1 + meshTileX, 4);
				}
			}
			if (orientation == 2) {
				if (type == 0) {
					// Masks here are ORs of two single bits, e.g. 130 = 128 | 2, so one call
					// clears both.
					this.removeFlags(5, meshTileY, meshTileX, 130);
					this.removeFlags(5, meshTileY, meshTileX - 1, 8);
					this.removeFlags(5, 1 + meshTileY, meshTileX, 32);
				}
				if (type == 1) {
					this.removeFlags(5, meshTileY, meshTileX, 10);
					this.removeFlags(5, 1 + meshTileY, meshTileX, 32);
					this.removeFlags(5, meshTileY, meshTileX + 1, 128);
				}
				if (type == 2) {
					this.removeFlags(5, meshTileY, meshTileX, 40);
					this.removeFlags(5, meshTileY, 1 + meshTileX, 128);
					this.removeFlags(5, -1 + meshTileY, meshTileX, 2);
				}
				if (type == 3) {
					this.removeFlags(5, meshTileY, meshTileX, 160);
					this.removeFlags(5, -1 + meshTileY, meshTileX, 2);
					this.removeFlags(5, meshTileY, -1 + meshTileX, 8);
				}
			}
			// The second flag set, bits 512 to 81920, is cleared with the same neighbour offsets
			// as the base set.
			if (secondObjFlag) {
				if (orientation == 0) {
					if (type == 0) {
						this.removeFlags(5, meshTileY, meshTileX, 65536);
						this.removeFlags(5, meshTileY, -1 + meshTileX, 4096);
					}
					if (type == 1) {
						this.removeFlags(key ^ 0xffffc246, meshTileY, meshTileX, 1024);
						this.removeFlags(5, 1 + meshTileY, meshTileX, 16384);
					}
					if (type == 2) {
						this.removeFlags(key + 15810, meshTileY, meshTileX, 4096);
						this.removeFlags(key ^ 0xffffc246, meshTileY, 1 + meshTileX, 65536);
					}
					if (type == 3) {
						this.removeFlags(5, meshTileY, meshTileX, 16384);
						this.removeFlags(key + 15810, meshTileY - 1, meshTileX, 1024);
					}
				}
				if (orientation == 1 || orientation == 3) {
					if (type == 0) {
						this.removeFlags(key ^ 0xffffc246, meshTileY, meshTileX, 512);
						this.removeFlags(5, 1 + meshTileY, meshTileX - 1, 8192);
					}
					if (type == 1) {
						this.removeFlags(5, meshTileY, meshTileX, 2048);
						this.removeFlags(5, 1 + meshTileY, 1 + meshTileX, 32768);
					}
					if (type == 2) {
						this.removeFlags(5, meshTileY, meshTileX, 8192);
						this.removeFlags(key + 15810, -1 + meshTileY, 1 + meshTileX, 512);
					}
					if (type == 3) {
						this.removeFlags(5, meshTileY, meshTileX, 32768);
						this.removeFlags(5, -1 + meshTileY, -1 + meshTileX, 2048);
					}
				}
				if (orientation == 2) {
					if (type == 0) {
						this.removeFlags(5, meshTileY, meshTileX, 66560);
						this.removeFlags(5, meshTileY, meshTileX - 1, 4096);
						this.removeFlags(5, 1 + meshTileY, meshTileX, 16384);
					}
					if (type == 1) {
						this.removeFlags(key + 15810, meshTileY, meshTileX, 5120);
						this.removeFlags(5, 1 + meshTileY, meshTileX, 16384);
						this.removeFlags(key + 15810, meshTileY, 1 + meshTileX, 65536);
					}
					if (type == 2) {
						this.removeFlags(5, meshTileY, meshTileX, 20480);
						this.removeFlags(key + 15810, meshTileY, meshTileX - -1, 65536);
						this.removeFlags(key ^ 0xffffc246, -1 + meshTileY, meshTileX, 1024);
					}
					if (type == 3) {
						this.removeFlags(key + 15810, meshTileY, meshTileX, 81920);
						this.removeFlags(5, meshTileY - 1, meshTileX, 1024);
						this.removeFlags(5, meshTileY, -1 + meshTileX, 4096);
					}
				}
			}
			// The third flag set, bits 4194304 and up; 545259520 on the own tile clears 536870912
			// and 8388608 together.
			if (thirdObjFlag) {
				if (orientation == 0) {
					if (type == 0) {
						this.removeFlags(5, meshTileY, meshTileX, 536870912);
						this.removeFlags(5, meshTileY, meshTileX - 1, 33554432);
					}
					if (type == 1) {
						this.removeFlags(5, meshTileY, meshTileX, 8388608);
						this.removeFlags(5, meshTileY - -1, meshTileX, 134217728);
					}
					if (type == 2) {
						this.removeFlags(key ^ 0xffffc246, meshTileY, meshTileX, 33554432);
						this.removeFlags(key ^ 0xffffc246, meshTileY, 1 + meshTileX, 536870912);
					}
					if (type == 3) {
						this.removeFlags(key + 15810, meshTileY, meshTileX, 134217728);
						this.removeFlags(5, meshTileY - 1, meshTileX, 8388608);
					}
				}
				if (orientation == 1 || orientation == 3) {
					if (type == 0) {
						this.removeFlags(5, meshTileY, meshTileX, 4194304);
						this.removeFlags(key ^ 0xffffc246, meshTileY + 1, -1 + meshTileX, 67108864);
					}
					if (type == 1) {
						this.removeFlags(5, meshTileY, meshTileX, 16777216);
						this.removeFlags(5, meshTileY + 1, 1 + meshTileX, 268435456);
					}
					if (type == 2) {
						this.removeFlags(5, meshTileY, meshTileX, 67108864);
						this.removeFlags(5, meshTileY - 1, meshTileX + 1, 4194304);
					}
					if (type == 3) {
						this.removeFlags(5, meshTileY, meshTileX, 268435456);
						this.removeFlags(5, -1 + meshTileY, -1 + meshTileX, 16777216);
					}
				}
				if (orientation == 2) {
					if (type == 0) {
						this.removeFlags(key + 15810, meshTileY, meshTileX, 545259520);
						this.removeFlags(5, meshTileY, meshTileX - 1, 33554432);
						this.removeFlags(5, meshTileY + 1, meshTileX, 134217728);
					}
					if (type == 1) {
						this.removeFlags(5, meshTileY, meshTileX, 41943040);
						this.removeFlags(key ^ 0xffffc246, 1 + meshTileY, meshTileX, 134217728);
						this.removeFlags(5, meshTileY, 1 + meshTileX, 536870912);
					}
					if (type == 2) {
						this.removeFlags(5, meshTileY, meshTileX, 167772160);
						this.removeFlags(5, meshTileY, meshTileX - -1, 536870912);
						this.removeFlags(5, meshTileY - 1, meshTileX, 8388608);
					}
					if (type == 3) {
						this.removeFlags(5, meshTileY, meshTileX, 671088640);
						this.removeFlags(5, -1 + meshTileY, meshTileX, 8388608);
						this.removeFlags(5, meshTileY, meshTileX - 1, 33554432);
					}
				}
			}
		}
	}

	/**
	 * Clears bit 262144 (-262145 is its complement), undoing setObjectFlag; it converts
	 * coordinates like the other single-tile methods and does no bounds check.
	 */
	final void clearObjectFlag(int type, int y, int x) {
		int meshY = y - this.baseY;
		if (type != 3) {
			this.mapHeight = -97;
		}
		int meshX = x - this.baseX;
		this.flagMap[meshX][meshY] = ClanMemberUpdate.bitAnd(this.flagMap[meshX][meshY], -262145);
	}

	/**
	 * Rebuilds the same mask as addFlagsArea from the two booleans and clears it from each tile of
	 * the rectangle, with the same clipping to the grid. Rotation 1 or 3 swaps the lengths first,
	 * so a 2 by 3 area at rotation 1 clears 3 by 2.
	 */
	final void removeFlagsArea(boolean blockLineOfSight, int xLength, int y, int yLength, boolean blockProjectiles, int x, int check, int rotation) {
		int key = 256;
		// A nonzero check also clears bit 2097152 at the fixed world tile (-32, 72) through
		// clearBlocked.
		if (check != 0) {
			this.clearBlocked(72, (byte) 75, -32);
		}
		if (blockProjectiles) {
			key |= 0x20000;
		}
		int meshX = x - this.baseX;
		int meshY = y - this.baseY;
		if (rotation == 1 || rotation == 3) {
			int tmp = xLength;
			xLength = yLength;
			yLength = tmp;
		}
		if (blockLineOfSight) {
			key |= 0x40000000;
		}
		for (int meshTileX = meshX; meshX - -xLength > meshTileX; meshTileX++) {
			if (meshTileX >= 0 && meshTileX < this.mapWidth) {
				for (int meshTileY = meshY; meshY + yLength > meshTileY; meshTileY++) {
					if (meshTileY >= 0 && meshTileY < this.mapHeight) {
						this.removeFlags(5, meshTileY, meshTileX, key);
					}
				}
			}
		}
	}

	/**
	 * Returns true at once when the point (startTileX, destTileY) lies in the sizeXY square whose
	 * low corner is (startX, startTileY); after that, all four values are converted to grid
	 * coordinates. Then, for objectType 0, 2 or 9 and direction 0 to 3, it checks a fixed list of
	 * adjacent positions. Each match returns true either outright or only if the flag read there
	 * has none of the bits in the given mask. Other object types can pass only the first overlap
	 * test.
	 */
	final boolean isObjectReachable(int direction, int destTileY, int startTileX, int objectType, int startTileY, int check, int sizeXY, int startX) {
		if (sizeXY == 1) {
			if (startTileX == startX && destTileY == startTileY) {
				return true;
			}
		} else if (startTileX >= startX && -1 + (startX + sizeXY) >= startTileX && destTileY >= startTileY && destTileY <= startTileY + (sizeXY - 1)) {
			return true;
		}
		int startDestTileY = startTileY - this.baseY;
		startTileX -= this.baseX;
		startX -= this.baseX;
		destTileY -= this.baseY;
		// Any check other than -4 drops mapHolder as a side effect; the result does not depend on
		// it.
		if (check != -4) {
			mapHolder = null;
		}
		// Size 1 compares single positions; the else branch handles larger sizes with ranges along
		// each side.
		if (sizeXY == 1) {
			if (objectType == 0) {
				if (direction != 0) {
					if (direction != 1) {
						if (direction == 2) {
							if (startTileX + 1 == startX && startDestTileY == destTileY) {
								return true;
							}
							if (startX == startTileX && startDestTileY == 1 + destTileY && (2883872 & this.flagMap[startX][startDestTileY]) == 0) {
								return true;
							}
							if (startX == startTileX && destTileY - 1 == startDestTileY && (this.flagMap[startX][startDestTileY] & 2883842) == 0) {
								return true;
							}
						} else if (direction == 3) {
							if (startTileX == startX && ~startDestTileY == ~(-1 + destTileY)) {
								return true;
							}
							if (startX == -1 + startTileX && startDestTileY == destTileY && (this.flagMap[startX][startDestTileY] & 2883848) == 0) {
								return true;
							}
							if (startX == startTileX - -1 && ~destTileY == ~startDestTileY && (this.flagMap[startX][startDestTileY] & 2883968) == 0) {
								return true;
							}
						}
					} else {
						if (startX == startTileX && ~startDestTileY == ~(1 + destTileY)) {
							return true;
						}
						if (startX == startTileX - 1 && destTileY == startDestTileY && (this.flagMap[startX][startDestTileY] & 2883848) == 0) {
							return true;
						}
						if (startTileX + 1 == startX && ~startDestTileY == ~destTileY && (this.flagMap[startX][startDestTileY] & 2883968) == 0) {
							return true;
						}
					}
				} else {
					if (-1 + startTileX == startX && startDestTileY == destTileY) {
						return true;
					}
					if (startTileX == startX && ~startDestTileY == ~(destTileY + 1) && (2883872 & this.flagMap[startX][startDestTileY]) == 0) {
						return true;
					}
					if (startTileX == startX && ~startDestTileY == ~(-1 + destTileY) && (this.flagMap[startX][startDestTileY] & 2883842) == 0) {
						return true;
					}
				}
			}
			if (objectType == 2) {
				if (direction != 0) {
					if (direction == 1) {
						if (-1 + startTileX == startX && startDestTileY == destTileY && (2883848 & this.flagMap[startX][startDestTileY]) == 0) {
							return true;
						}
						if (startTileX == startX && destTileY - -1 == startDestTileY) {
							return true;
						}
						if (startX == 1 + startTileX && ~startDestTileY == ~destTileY) {
							return true;
						}
						if (startX == startTileX && ~startDestTileY == ~(destTileY - 1) && (this.flagMap[startX][startDestTileY] & 2883842) == 0) {
							return true;
						}
					} else if (direction == 2) {
						if (startX == startTileX - 1 && destTileY == startDestTileY && (2883848 & this.flagMap[startX][startDestTileY]) == 0) {
							return true;
						}
						if (startTileX == startX && 1 + destTileY == startDestTileY && (2883872 & this.flagMap[startX][startDestTileY]) == 0) {
							return true;
						}
						if (startTileX - -1 == startX && destTileY == startDestTileY) {
							return true;
						}
						if (startTileX == startX && -1 + destTileY == startDestTileY) {
							return true;
						}
					} else if (direction == 3) {
						if (startTileX - 1 == startX && destTileY == startDestTileY) {
							return true;
						}
						if (startX == startTileX && destTileY + 1 == startDestTileY && (2883872 & this.flagMap[startX][startDestTileY]) == 0) {
							return true;
						}
						if (startX == 1 + startTileX && destTileY == startDestTileY && (this.flagMap[startX][startDestTileY] & 2883968) == 0) {
							return true;
						}
						if (startTileX == startX && ~startDestTileY == ~(-1 + destTileY)) {
							return true;
						}
					}
				} else {
					if (startX == startTileX - 1 && ~destTileY == ~startDestTileY) {
						return true;
					}
					if (startX == startTileX && ~startDestTileY == ~(1 + destTileY)) {
						return true;
					}
					if (startX == 1 + startTileX && ~destTileY == ~startDestTileY && (this.flagMap[startX][startDestTileY] & 2883968) == 0) {
						return true;
					}
					if (startX == startTileX && startDestTileY == destTileY - 1 && (this.flagMap[startX][startDestTileY] & 2883842) == 0) {
						return true;
					}
				}
			}
			// Type 9 ignores direction and accepts any of the four orthogonal neighbours whose
			// side bit (32, 2, 8 or 128) is clear on the tile read.
			if (objectType == 9) {
				if (startTileX == startX && startDestTileY == destTileY + 1 && (this.flagMap[startX][startDestTileY] & 32) == 0) {
					return true;
				}
				if (startX == startTileX && ~startDestTileY == ~(-1 + destTileY) && (2 & this.flagMap[startX][startDestTileY]) == 0) {
					return true;
				}
				if (startX == -1 + startTileX && ~startDestTileY == ~destTileY && (8 & this.flagMap[startX][startDestTileY]) == 0) {
					return true;
				}
				if (startX == startTileX + 1 && destTileY == startDestTileY && (this.flagMap[startX][startDestTileY] & 128) == 0) {
					return true;
				}
			}
		} else {
			// maxX and maxY are the last covered column and row; startX 10 with sizeXY 2 gives
			// maxX 11.
			int maxX = -1 + startX - -sizeXY;
			int maxY = sizeXY + (startDestTileY - 1);
			if (objectType == 0) {
				if (direction == 0) {
					// Complement comparisons flip direction: ~a >= ~b means a <= b, so this tests
					// startDestTileY <= destTileY <= maxY.
					if (-sizeXY + startTileX == startX && ~startDestTileY >= ~destTileY && maxY >= destTileY) {
						return true;
					}
					if (startTileX >= startX && ~maxX <= ~startTileX && destTileY - -1 == startDestTileY && (2883872 & this.flagMap[startTileX][startDestTileY]) == 0) {
						return true;
					}
					if (startX <= startTileX && maxX >= startTileX && -sizeXY + destTileY == startDestTileY && (2883842 & this.flagMap[startTileX][maxY]) == 0) {
						return true;
					}
				} else if (direction != 1) {
					if (direction == 2) {
						if (startX == startTileX + 1 && destTileY >= startDestTileY && destTileY <= maxY) {
							return true;
						}
						if (startX <= startTileX && ~maxX <= ~startTileX && destTileY + 1 == startDestTileY && (2883872 & this.flagMap[startTileX][startDestTileY]) == 0) {
							return true;
						}
						if (startX <= startTileX && ~startTileX >= ~maxX && destTileY + -sizeXY == startDestTileY && (2883842 & this.flagMap[startTileX][maxY]) == 0) {
							return true;
						}
					} else if (direction == 3) {
						if (startTileX >= startX && maxX >= startTileX && destTileY - sizeXY == startDestTileY) {
							return true;
						}
						if (startX == startTileX + -sizeXY && startDestTileY <= destTileY && maxY >= destTileY && (2883848 & this.flagMap[maxX][destTileY]) == 0) {
							return true;
						}
						if (startX == startTileX - -1 && startDestTileY <= destTileY && destTileY <= maxY && (this.flagMap[startX][destTileY] & 2883968) == 0) {
							return true;
						}
					}
				} else {
					if (startX <= startTileX && ~maxX <= ~startTileX && destTileY + 1 == startDestTileY) {
						return true;
					}
					if (startX == startTileX + -sizeXY && startDestTileY <= destTileY && destTileY <= maxY && (2883848 & this.flagMap[maxX][destTileY]) == 0) {
						return true;
					}
					if (1 + startTileX == startX && ~destTileY <= ~startDestTileY && destTileY <= maxY && (this.flagMap[startX][destTileY] & 2883968) == 0) {
						return true;
					}
				}
			}
			if (objectType == 2) {
				if (direction == 0) {
					if (startTileX + -sizeXY == startX && ~destTileY <= ~startDestTileY && ~destTileY >= ~maxY) {
						return true;
					}
					if (startX <= startTileX && ~startTileX >= ~maxX && 1 + destTileY == startDestTileY) {
						return true;
					}
					if (1 + startTileX == startX && destTileY >= startDestTileY && maxY >= destTileY && (this.flagMap[startX][destTileY] & 2883968) == 0) {
						return true;
					}
					if (startX <= startTileX && ~maxX <= ~startTileX && ~startDestTileY == ~(destTileY - sizeXY)
							&& (2883842 & this.flagMap[startTileX][maxY]) == 0) {
						return true;
					}
				} else if (direction == 1) {
					if (startX == -sizeXY + startTileX && destTileY >= startDestTileY && maxY >= destTileY && (this.flagMap[maxX][destTileY] & 2883848) == 0) {
						return true;
					}
					if (startTileX >= startX && startTileX <= maxX && destTileY - -1 == startDestTileY) {
						return true;
					}
					if (startTileX - -1 == startX && ~startDestTileY >= ~destTileY && maxY >= destTileY) {
						return true;
					}
					if (startX <= startTileX && maxX >= startTileX && startDestTileY == destTileY + -sizeXY
							&& (2883842 & this.flagMap[startTileX][maxY]) == 0) {
						return true;
					}
				} else if (direction == 2) {
					if (startTileX - sizeXY == startX && destTileY >= startDestTileY && destTileY <= maxY && (2883848 & this.flagMap[maxX][destTileY]) == 0) {
						return true;
					}
					if (startX <= startTileX && startTileX <= maxX && startDestTileY == 1 + destTileY && (this.flagMap[startTileX][startDestTileY] & 2883872) == 0) {
						return true;
					}
					if (startTileX + 1 == startX && destTileY >= startDestTileY && ~maxY <= ~destTileY) {
						return true;
					}
					if (startTileX >= startX && ~startTileX >= ~maxX && -sizeXY + destTileY == startDestTileY) {
						return true;
					}
				} else if (direction == 3) {
					if (startTileX + -sizeXY == startX && destTileY >= startDestTileY && ~destTileY >= ~maxY) {
						return true;
					}
					if (startX <= startTileX && ~startTileX >= ~maxX && startDestTileY == 1 + destTileY
							&& (2883872 & this.flagMap[startTileX][startDestTileY]) == 0) {
						return true;
					}
					if (startX == startTileX - -1 && ~destTileY <= ~startDestTileY && ~destTileY >= ~maxY && (this.flagMap[startX][destTileY] & 2883968) == 0) {
						return true;
					}
					if (startTileX >= startX && ~startTileX >= ~maxX && -sizeXY + destTileY == startDestTileY) {
						return true;
					}
				}
			}
			// For larger sizes, type 9 checks a whole range along each of the four sides, reading
			// the flag from that side's edge tile.
			if (objectType == 9) {
				if (startTileX >= startX && startTileX <= maxX && startDestTileY == 1 + destTileY && (this.flagMap[startTileX][startDestTileY] & 2883872) == 0) {
					return true;
				}
				if (startTileX >= startX && startTileX <= maxX && startDestTileY == destTileY - sizeXY
						&& (this.flagMap[startTileX][maxY] & 2883842) == 0) {
					return true;
				}
				if (startX == startTileX + -sizeXY && ~startDestTileY >= ~destTileY && ~destTileY >= ~maxY && (this.flagMap[maxX][destTileY] & 2883848) == 0) {
					return true;
				}
				if (startX == startTileX - -1 && ~startDestTileY >= ~destTileY && ~destTileY >= ~maxY && (2883968 & this.flagMap[startX][destTileY]) == 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A height above 1 defers to ReachHelper.intersects and then isLineBlocked with check 128.
	 * Otherwise it returns true when tileX is in [destY, destXadd] and destX is in [srcX,
	 * destYadd]. It also returns true when the point sits just outside one side, that side's bit
	 * (8, 128, 2 or 32) is clear on the tile, and the matching bit (8, 2, 4 or 1) of blockFlags is
	 * clear.
	 */
	final boolean isAreaReachable(int width, int destX, int tileX, int check, int blockFlags, int destY, int height, int srcX, int srcY) {
		if (height > 1) {
			if (ReachHelper.intersects(height, width, height, srcY, tileX, destX, -1, destY, srcX)) {
				return true;
			}
			return this.isLineBlocked(srcX, srcY, 128, destX, blockFlags, destY, tileX, height, width, height);
		}
		// destY 10 with srcY 3 gives destXadd 12, so tileX 10 to 12 counts as inside; srcX 20 with
		// width 2 gives destYadd 21.
		int destXadd = srcY + destY - 1;
		int destYadd = srcX + width - 1;
		if (tileX >= destY && tileX <= destXadd && ~destX <= ~srcX && ~destYadd <= ~destX) {
			return true;
		}
		if (tileX == -1 + destY && destX >= srcX && destYadd >= destX && (this.flagMap[-this.baseX + tileX][destX - this.baseY] & 8) == 0 && (blockFlags & 8) == 0) {
			return true;
		}
		if (tileX == 1 + destXadd && destX >= srcX && destYadd >= destX && (this.flagMap[tileX - this.baseX][destX + -this.baseY] & 128) == 0
				&& (blockFlags & 2) == 0) {
			return true;
		}
		if (srcX - 1 == destX && destY <= tileX && ~tileX >= ~destXadd && (2 & this.flagMap[tileX + -this.baseX][-this.baseY + destX]) == 0 && (blockFlags & 4) == 0) {
			return true;
		}
		// A nonzero check overwrites lastTime; it does not change the result.
		if (check != 0) {
			lastTime = -57L;
		}
		if (destX == 1 + destYadd && ~tileX <= ~destY && ~destXadd <= ~tileX && (this.flagMap[tileX - this.baseX][destX - this.baseY] & 32) == 0
				&& (blockFlags & 1) == 0) {
			return true;
		}
		return false;
	}

	/**
	 * ORs bit 2097152 into one tile, which clearBlocked removes; a check above -54 also nulls
	 * floatArray.
	 */
	final void setBlocked(int x, int y, int check) {
		x -= this.baseX;
		if (check > -54) {
			CollisionMap.floatArray = null;
		}
		y -= this.baseY;
		this.flagMap[x][y] =  BitOps.bitOr(this.flagMap[x][y], 2097152);
	}

	/**
	 * Sets bit 262144 only when check is -28661; any other value leaves the grid as it is.
	 */
	final void setObjectFlag(int y, int x, int check) {
		int meshY = y - this.baseY;
		if (check == -28661) {
			int meshX = x - this.baseX;
			this.flagMap[meshX][meshY] = BitOps.bitOr(this.flagMap[meshX][meshY], 262144);
		}
	}

	/**
	 * Returns true at once when destX falls in the size-wide column range from tileX and tileY
	 * falls in the row range from destY. Then, on grid coordinates, type 6 or 7 checks two sides
	 * chosen by rotation, and type 8 checks all four sides, each needing one side bit clear on the
	 * tile read. Other types can pass only the first test.
	 */
	final boolean canReachRect(int type, int size, byte unused, int tileY, int destY, int rotation, int tileX, int destX) {
		if (size != 1) {
			if (destX >= tileX && tileX + size - 1 >= destX && destY <= tileY && -1 + (destY + size) >= tileY) {
				return true;
			}
		} else if (destX == tileX && tileY == destY) {
			return true;
		}
		int tileMeshY = tileY - this.baseY;
		int tileMeshX = tileX - this.baseX;
		int destMeshX = destX - this.baseX;
		int destMeshY = destY - this.baseY;
		if (size == 1) {
			// ~type == -8 is type == 7; type 7 is handled as type 6 turned two steps, so rotation
			// 3 becomes (3 + 2) & 3 = 1.
			if (type == 6 || ~type == -8) {
				if (type == 7) {
					rotation = 3 & 2 + rotation;
				}
				if (rotation == 0) {
					if (1 + destMeshX == tileMeshX && tileMeshY == destMeshY && (this.flagMap[tileMeshX][destMeshY] & 128) == 0) {
						return true;
					}
					if (tileMeshX == destMeshX && -1 + tileMeshY == destMeshY && (2 & this.flagMap[tileMeshX][destMeshY]) == 0) {
						return true;
					}
				} else if (rotation == 1) {
					if (tileMeshX == -1 + destMeshX && tileMeshY == destMeshY && (8 & this.flagMap[tileMeshX][destMeshY]) == 0) {
						return true;
					}
					if (destMeshX == tileMeshX && destMeshY == tileMeshY - 1 && (2 & this.flagMap[tileMeshX][destMeshY]) == 0) {
						return true;
					}
				} else if (rotation == 2) {
					if (-1 + destMeshX == tileMeshX && tileMeshY == destMeshY && (this.flagMap[tileMeshX][destMeshY] & 8) == 0) {
						return true;
					}
					if (tileMeshX == destMeshX && tileMeshY + 1 == destMeshY && (this.flagMap[tileMeshX][destMeshY] & 32) == 0) {
						return true;
					}
				} else if (rotation == 3) {
					if (destMeshX - -1 == tileMeshX && destMeshY == tileMeshY && (this.flagMap[tileMeshX][destMeshY] & 128) == 0) {
						return true;
					}
					if (destMeshX == tileMeshX && tileMeshY + 1 == destMeshY && (this.flagMap[tileMeshX][destMeshY] & 32) == 0) {
						return true;
					}
				}
			}
			// Type 8 accepts any of the four orthogonal neighbours whose side bit (32, 2, 8 or
			// 128) is clear.
			if (type == 8) {
				if (tileMeshX == destMeshX && tileMeshY + 1 == destMeshY && (this.flagMap[tileMeshX][destMeshY] & 32) == 0) {
					return true;
				}
				if (destMeshX == tileMeshX && destMeshY == tileMeshY - 1 && (this.flagMap[tileMeshX][destMeshY] & 2) == 0) {
					return true;
				}
				if (destMeshX - 1 == tileMeshX && tileMeshY == destMeshY && (this.flagMap[tileMeshX][destMeshY] & 8) == 0) {
					return true;
				}
				if (destMeshX + 1 == tileMeshX && ~destMeshY == ~tileMeshY && (this.flagMap[tileMeshX][destMeshY] & 128) == 0) {
					return true;
				}
			}
		} else {
			// Last covered column and row; tileMeshX 4 with size 3 gives tileMeshXadd 6.
			int tileMeshXadd = tileMeshX + size - 1;
			int destMeshYadd = destMeshY + size - 1;
			if (type == 6 || ~type == -8) {
				if (type == 7) {
					rotation = rotation + 2 & 3;
				}
				if (rotation == 0) {
					if (destMeshX - -1 == tileMeshX && ~destMeshY >= ~tileMeshY && ~destMeshYadd <= ~tileMeshY && (128 & this.flagMap[tileMeshX][tileMeshY]) == 0) {
						return true;
					}
					if (tileMeshX <= destMeshX && destMeshX <= tileMeshXadd && tileMeshY + -size == destMeshY && (2 & this.flagMap[destMeshX][destMeshYadd]) == 0) {
						return true;
					}
				} else if (rotation == 1) {
					if (destMeshX + -size == tileMeshX && tileMeshY >= destMeshY && tileMeshY <= destMeshYadd && (8 & this.flagMap[tileMeshXadd][tileMeshY]) == 0) {
						return true;
					}
					if (destMeshX >= tileMeshX && tileMeshXadd >= destMeshX && ~destMeshY == ~(tileMeshY + -size) && (2 & this.flagMap[destMeshX][destMeshYadd]) == 0) {
						return true;
					}
				} else if (rotation == 2) {
					if (-size + destMeshX == tileMeshX && destMeshY <= tileMeshY && ~destMeshYadd <= ~tileMeshY && (8 & this.flagMap[tileMeshXadd][tileMeshY]) == 0) {
						return true;
					}
					if (tileMeshX <= destMeshX && destMeshX <= tileMeshXadd && ~destMeshY == ~(1 + tileMeshY) && (this.flagMap[destMeshX][destMeshY] & 32) == 0) {
						return true;
					}
				} else if (rotation == 3) {
					if (destMeshX == tileMeshX - 1 && tileMeshY >= destMeshY && ~tileMeshY >= ~destMeshYadd && (128 & this.flagMap[tileMeshX][tileMeshY]) == 0) {
						return true;
					}
					if (destMeshX >= tileMeshX && destMeshX <= tileMeshXadd && destMeshY == 1 + tileMeshY && (this.flagMap[destMeshX][destMeshY] & 32) == 0) {
						return true;
					}
				}
			}
			if (type == 8) {
				if (tileMeshX <= destMeshX && destMeshX <= tileMeshXadd && ~destMeshY == ~(tileMeshY + 1) && (this.flagMap[destMeshX][destMeshY] & 32) == 0) {
					return true;
				}
				if (tileMeshX <= destMeshX && ~tileMeshXadd <= ~destMeshX && destMeshY == tileMeshY + -size && (this.flagMap[destMeshX][destMeshYadd] & 2) == 0) {
					return true;
				}
				if (destMeshX == tileMeshX + size && ~tileMeshY <= ~destMeshY && ~destMeshYadd <= ~tileMeshY && (8 & this.flagMap[tileMeshXadd][tileMeshY]) == 0) {
					return true;
				}
				if (destMeshX - -1 == tileMeshX && ~destMeshY >= ~tileMeshY && ~tileMeshY >= ~destMeshYadd && (128 & this.flagMap[tileMeshX][tileMeshY]) == 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * With mapWidth and mapHeight both 104, columns and rows 1 to 98 get 2097152, while 0 and 99
	 * to 103 get -1, which has every bit set. Columns below startX are left untouched, so passing
	 * 0 rewrites the whole grid.
	 */
	final void initFlags(int startX) {
		for (int x = startX; x < this.mapWidth; x++) {
			for (int y = 0; y < this.mapHeight; y++) {
				// Interior tiles get 2097152, the border is fully blocked
				if (x != 0 && ~y != -1 && ~x > ~(this.mapWidth - 5) && -5 + this.mapHeight > y) {
					this.flagMap[x][y] = 2097152;
				} else {
					this.flagMap[x][y] = -1;
				}
			}
		}
	}
}
