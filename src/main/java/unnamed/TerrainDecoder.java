/*
 * Decodes a packed description of 128 entries into per-entry heights, overlays, shades, tints,
 * texture requests and shared level records. The byte constructor reads run length lists first and
 * per-run values after them, so each value is stored once and copied to every entry its run
 * covers. The pending array written there drives loadTextures, which can be called again until it
 * returns true.
 */
package unnamed;

final class TerrainDecoder extends BaseData {

	byte[] shades;
	/**
	 * Each entry holds a delta-coded low byte, plus a delta-coded high byte shifted by 8, plus bit
	 * 1 of its request minus one moved to bit 15.
	 */
	short[] heights;
	ByteRange[] textures;
	int textureCount;
	byte[] tints;
	byte[] overlays;
	/** First vertex of each triangle of the 15 tile shapes in the plain layout, read by TileGrid. */
	static int[][] shapeTable = {
			{0, 2}, {0, 2}, {0, 0, 2}, {2, 0, 0},
			{0, 2, 0}, {0, 0, 2}, {0, 5, 1, 4}, {0, 4, 4, 4},
			{4, 4, 4, 0}, {6, 6, 6, 2, 2, 2}, {2, 2, 2, 6, 6, 6}, {0, 11, 6, 6, 6, 4},
			{0, 2}, {0, 4, 4, 4}, {0, 4, 4, 4}};
	/** The placed camera's focus, in scene units (x here, y in ViewportNode.sharedIndex; -1 none): the focus packet sets it, and the roof removal (PathWalker.stepPath) looks there. */
	static int instanceCount;
	/**
	 * Texture request per entry, 0 for none; loadTextures zeroes entries as they load. Only the
	 * byte constructor allocates it.
	 */
	private int[] pending;
	FileRegistry[] levels;

	final void clearTextureRequests(int code) {
		pending = null;
	}
	/**
	 * Returns false while any needed texture failed to load; loaded slots move into textures and
	 * leave pending.
	 */
	final boolean loadTextures(int[] scratch, byte[] mask, TextureLoader2 loader, int code) {
		try {
			boolean ok = true;
			int last = 0;
			ByteRange tex = null;
			if (code > -85) {
				loadTextures(null, null, null, 14);
			}
			// When mask is given, it must have 128 entries; a zero there skips the slot.
			for (int j = 0; j < 128; j++) {
				if (mask == null || mask[j] != 0) {
					int req = pending[j];
					if (req != 0) {
						// consecutive slots with the same request share one load
						if (req != last) {
							last = req;
							// Requests are stored plus one, so after decrementing, bit 0 picks the
							// loader and bits 2 up give the tile id. For example, 9 gives 8,
							// primary tile 2; 10 gives 9, secondary tile 2.
							req--;
							if ((1 & req) != 0) {
								tex = loader.loadSecondaryTile(req >> 2, scratch, -2);
							} else {
								tex = loader.loadPrimaryTile((byte) 42, req >> 2, scratch);
							}
							// A failed load leaves the slot pending for a later call. Since last
							// is already set, the following slots with the same request are
							// skipped too.
							if (tex == null) {
								ok = false;
							}
						}
						if (tex != null) {
							textures[j] = tex;
							pending[j] = 0;
						}
					}
				}
			}
			return ok;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "mq.C("
					+ (scratch != null ? "{...}" : "null")
					+ ','
					+ (mask != null ? "{...}" : "null")
					+ ','
					+ (loader != null ? "{...}" : "null")
					+ ','
					+ code
					+ ')'
			);
		}
	}
	public static void clearShapeTable(byte code) {
		shapeTable = (int[][]) null;
		if (code != 81) {
			clearShapeTable((byte) 24);
		}
	}
	public TerrainDecoder() {
	}


	TerrainDecoder(byte[] data) {
		try {
			heights = new short[128];
			textures = new ByteRange[128];
			overlays = new byte[128];
			pending = new int[128];
			tints = new byte[128];
			shades = new byte[128];
			levels = new FileRegistry[128];
			ByteBuffer buffer = new ByteBuffer(data);
			// run length lists are terminated by a zero byte
			int len1;
			for (len1 = 0; buffer.payload[len1 + buffer.position] != 0; len1++) {
			}
			byte[] runs1 = new byte[len1];
			for (int n1 = 0; n1 < len1; n1++) {
				runs1[n1] = buffer.readByte((byte) -77);
			}
			// The terminator counts as one more run, so the value block reserved at start1 holds
			// len1 + 1 bytes, read later by the overlay loop.
			len1++;
			buffer.position++;
			int start1 = buffer.position;
			buffer.position += len1;
			int len2;
			for (len2 = 0; buffer.payload[len2 + buffer.position] != 0; len2++) {
			}
			byte[] runs2 = new byte[len2];
			for (int n2 = 0; len2 > n2; n2++) {
				runs2[n2] = buffer.readByte((byte) -83);
			}
			buffer.position++;
			len2++;
			int start2 = buffer.position;
			buffer.position += len2;
			int len3;
			for (len3 = 0; buffer.payload[buffer.position - -len3] != 0; len3++) {
			}
			byte[] runs3 = new byte[len3];
			for (int n3 = 0; n3 < len3; n3++) {
				runs3[n3] = buffer.readByte((byte) -83);
			}
			buffer.position++;
			len3++;
			// Runs 0 and 1 get levels 0 and 1. Each later byte is 0 for a new level, or an earlier
			// level numbered so as to skip the previous one. For example, with len3 4, bytes 0 and
			// 1 give indexes 0, 1, 2, 0 and three levels.
			byte[] levelIndex = new byte[len3];
			int levelCount;
			if (len3 > 1) {
				levelIndex[1] = 1;
				levelCount = 2;
				int prev = 1;
				for (int n4 = 2; n4 < len3; n4++) {
					int value = buffer.readUnsignedByte(-38);
					if (value == 0) {
						prev = levelCount++;
					} else {
						if (prev >= value) {
							value--;
						}
						prev = value;
					}
					levelIndex[n4] = (byte) prev;
				}
			} else {
				levelCount = len3;
			}
			FileRegistry[] levelList = new FileRegistry[levelCount];
			for (int n5 = 0; n5 < levelList.length; n5++) {
				FileRegistry level = levelList[n5] = new FileRegistry();
				int value = buffer.readUnsignedByte(-76);
				if (value > 0) {
					// tableA gets two bytes per point, and tableB gets two more, with slot 1
					// preset to 64.
					level.tableA = new byte[2 * value];
				}
				int value1 = buffer.readUnsignedByte(-37);
				if (value1 > 0) {
					level.tableB = new byte[2 * value1 + 2];
					level.tableB[1] = 64;
				}
			}
			int count = buffer.readUnsignedByte(-22);
			byte[] boundsA = count > 0 ? new byte[2 * count] : null;
			int count1 = buffer.readUnsignedByte(-91);
			byte[] boundsB = count1 <= 0 ? null : new byte[2 * count1];
			int len4;
			for (len4 = 0; buffer.payload[buffer.position - -len4] != 0; len4++) {
			}
			byte[] runs4 = new byte[len4];
			for (int n6 = 0; len4 > n6; n6++) {
				runs4[n6] = buffer.readByte((byte) -50);
			}
			len4++;
			buffer.position++;
			int sum1 = 0;
			// Heights are delta-coded: low bytes 3 then 2 give 3 and 5.
			for (int n7 = 0; n7 < 128; n7++) {
				sum1 += buffer.readUnsignedByte(-107);
				heights[n7] = (short)(sum1);
			}
			int sum2 = 0;
			for (int n8 = 0; n8 < 128; n8++) {
				sum2 += buffer.readUnsignedByte(-60);
				heights[n8] += sum2 << 8;
			}
			int run = 0;
			int runIndex = 0;
			int runValue = 0;
			// Once runs4 ends, run becomes -1 and never reaches 0, so the last value fills every
			// remaining entry. With runs4 {3, 2}, entries 0-2 share one value, 3-4 the next, and
			// 5-127 a third.
			for (int n9 = 0; n9 < 128; n9++) {
				if (run == 0) {
					if (runIndex >= runs4.length) {
						run = -1;
					} else {
						run = runs4[runIndex++];
					}
					runValue = buffer.readValue(-23025);
				}
				heights[n9] += ClanMemberUpdate.bitAnd(-1 + runValue, 2) << 14;
				pending[n9] = runValue;
				run--;
			}
			int rem2 = 0;
			int idx1 = 0;
			int val1 = 0;
			// Overlay and shade runs count only entries with a request, so entries without one
			// keep 0 and use up no run.
			for (int n10 = 0; n10 < 128; n10++) {
				if (pending[n10] != 0) {
					if (rem2 == 0) {
						val1 = buffer.payload[start1++] - 1;
						if (idx1 < runs1.length) {
							rem2 = runs1[idx1++];
						} else {
							rem2 = -1;
						}
					}
					overlays[n10] = (byte) val1;
					rem2--;
				}
			}
			int rem3 = 0;
			int idx2 = 0;
			int val2 = 0;
			for (int n11 = 0; n11 < 128; n11++) {
				if (pending[n11] != 0) {
					if (rem3 == 0) {
						// The shift binds looser than the sum, so a byte of 0 gives 64.
						val2 = buffer.payload[start2++] - -16 << 2;
						if (idx2 < runs2.length) {
							rem3 = runs2[idx2++];
						} else {
							rem3 = -1;
						}
					}
					rem3--;
					shades[n11] = (byte) val2;
				}
			}
			int idx3 = 0;
			int rem4 = 0;
			FileRegistry level = null;
			for (int n12 = 0; n12 < 128; n12++) {
				if (pending[n12] != 0) {
					if (rem4 == 0) {
						level = levelList[levelIndex[idx3]];
						if (runs3.length > idx3) {
							rem4 = runs3[idx3++];
						} else {
							rem4 = -1;
						}
					}
					levels[n12] = level;
					rem4--;
				}
			}
			int idx4 = 0;
			int rem5 = 0;
			int tint = 0;
			// Tint runs reuse runs4 but span all entries. A new value (byte plus one) is read only
			// when a run starts on an entry with a request; otherwise the previous tint carries
			// on.
			for (int k = 0; k < 128; k++) {
				if (rem5 == 0) {
					if (idx4 < runs4.length) {
						rem5 = runs4[idx4++];
					} else {
						rem5 = -1;
					}
					if (pending[k] > 0) {
						tint = buffer.readUnsignedByte(-74) - -1;
					}
				}
				rem5--;
				tints[k] = (byte) tint;
			}
			textureCount = 1 + buffer.readUnsignedByte(-56);
			for (int k = 0; k < levelCount; k++) {
				FileRegistry l1 = levelList[k];
				if (l1.tableA != null) {
					for (int j = 1; l1.tableA.length > j; j += 2) {
						l1.tableA[j] = buffer.readByte((byte) -56);
					}
				}
				if (l1.tableB != null) {
					for (int j = 3; l1.tableB.length - 2 > j; j += 2) {
						l1.tableB[j] = buffer.readByte((byte) -124);
					}
				}
			}
			if (boundsA != null) {
				for (int k = 1; k < boundsA.length; k += 2) {
					boundsA[k] = buffer.readByte((byte) -59);
				}
			}
			if (boundsB != null) {
				for (int k = 1; k < boundsB.length; k += 2) {
					boundsB[k] = buffer.readByte((byte) -89);
				}
			}
			for (int k = 0; k < levelCount; k++) {
				FileRegistry l1 = levelList[k];
				if (l1.tableB != null) {
					int j = 0;
					// Point positions are running sums plus one per step, so each point lies past
					// the last; slot 0 stays 0.
					for (int m = 2; m < l1.tableB.length; m += 2) {
						j = buffer.readUnsignedByte(-121) + (1 + j);
						l1.tableB[m] = (byte) j;
					}
				}
			}
			for (int k = 0; levelCount > k; k++) {
				FileRegistry l1 = levelList[k];
				if (l1.tableA != null) {
					int j = 0;
					for (int m = 2; m < l1.tableA.length; m += 2) {
						j = 1 + (j + buffer.readUnsignedByte(-44));
						l1.tableA[m] = (byte) j;
					}
				}
			}
			if (boundsA != null) {
				// Bound positions start at the first byte, then add each byte plus one.
				int running = buffer.readUnsignedByte(-72);
				boundsA[0] = (byte) running;
				for (int k = 2; boundsA.length > k; k += 2) {
					running = running - -1 + buffer.readUnsignedByte(-28);
					boundsA[k] = (byte) running;
				}
				// scale tints by a piecewise linear curve between the bound points
				byte lo = boundsA[0];
				byte rate = boundsA[1];
				for (int k = 0; k < lo; k++) {
					// A rate of 64 keeps a tint and 32 halves it with rounding: tint 10 at rate 32
					// gives (32 + 320) >> 6 = 5.
					tints[k] = (byte) (32 + tints[k] * rate >> 6);
				}
				int w = 2;
				while (w < boundsA.length) {
					byte hi = boundsA[w];
					byte next = boundsA[1 + w];
					// acc starts at rate times the span plus half the span and grows by next -
					// rate per entry, so dividing by the span steps from rate toward next. For
					// example, span 4 from 64 to 32 gives acc 258, 226, 194, 162, hence 64, 56,
					// 48, 40.
					int acc = rate * (hi - lo) + (-lo + hi) / 2;
					for (int q = lo; q < hi; q++) {
						int divided = ArchiveCache.divideRoundToZero(acc, hi + -lo, -122);
						acc += next - rate;
						tints[q] = (byte) (32 + divided * tints[q] >> 6);
					}
					rate = next;
					w += 2;
					lo = hi;
				}
				for (int r = lo; r < 128; r++) {
					tints[r] = (byte) (tints[r] * rate - -32 >> 6);
				}
			}
			if (boundsB != null) {
				int running = buffer.readUnsignedByte(-84);
				boundsB[0] = (byte) running;
				for (int k = 2; boundsB.length > k; k += 2) {
					running -= -1 + -buffer.readUnsignedByte(-104);
					boundsB[k] = (byte) running;
				}
				// offset shades along a piecewise linear curve, clamped to 0..128
				byte lo = boundsB[0];
				// Shade rates are doubled offsets: a rate byte of -5 subtracts 10, so shade 64
				// becomes 54.
				int rate = boundsB[1] << 1;
				for (int j = 0; j < lo; j++) {
					int sum = (0xff & this.shades[j]) + rate;
					if (sum < 0) {
						sum = 0;
					}
					if (sum > 128) {
						sum = 128;
					}
					this.shades[j] = (byte) sum;
				}
				int w = 2;
				while (w < boundsB.length) {
					byte hi = boundsB[w];
					int next = boundsB[1 + w] << 1;
					int base = (-lo + hi) / 2 + (hi + -lo) * rate;
					for (int p = lo; p < hi; p++) {
						int sum = ArchiveCache.divideRoundToZero(base, -lo + hi, -123) + (0xff & this.shades[p]);
						if (sum < 0) {
							sum = 0;
						}
						if (sum > 128) {
							sum = 128;
						}
						base += next - rate;
						this.shades[p] = (byte) sum;
					}
					w += 2;
					lo = hi;
					rate = next;
				}
				for (int s = lo; s < 128; s++) {
					int sum = (this.shades[s] & 0xff) + rate;
					if (sum < 0) {
						sum = 0;
					}
					if (sum > 128) {
						sum = 128;
					}
					this.shades[s] = (byte) sum;
				}
			}
			// Per-level trailers are read in a fixed order: countA, then valueA, valueB and
			// valueC, each only when its table or count exists, then countB, valueD and valueE
			// likewise.
			for (int k = 0; k < levelCount; k++) {
				levelList[k].countA = buffer.readUnsignedByte(-59);
			}
			for (int k = 0; k < levelCount; k++) {
				FileRegistry l1 = levelList[k];
				if (l1.tableA != null) {
					l1.valueA = buffer.readUnsignedByte(-28);
				}
				if (l1.tableB != null) {
					l1.valueB = buffer.readUnsignedByte(-96);
				}
				if (l1.countA > 0) {
					l1.valueC = buffer.readUnsignedByte(-127);
				}
			}
			for (int k = 0; k < levelCount; k++) {
				levelList[k].countB = buffer.readUnsignedByte(-101);
			}
			for (int k = 0; levelCount > k; k++) {
				FileRegistry l1 = levelList[k];
				if (l1.countB > 0) {
					l1.valueD = buffer.readUnsignedByte(-115);
				}
			}
			for (int k = 0; k < levelCount; k++) {
				FileRegistry l1 = levelList[k];
				if (l1.valueD > 0) {
					l1.valueE = buffer.readUnsignedByte(-53);
				}
			}
		} catch (RuntimeException e) {
			// Any runtime error, such as indexing past the payload while scanning for a
			// terminator, is rethrown through ExceptionWrapper.wrap with an argument summary.
			throw ExceptionWrapper.wrap(e, "mq.<init>("
					+ (data != null ? "{...}" : "null")
					+ ')'
			);
		}
	}

}
