/*
 * Parses file 3 of an archive into scene settings. The constructor sets defaults, then readConfig
 * applies a byte-opcode stream from a ByteBuffer until opcode 0, so only the opcodes present
 * override a default. Pair keys and offsets come from opcodes 1 and 3, or else from defaults
 * filled in after the loop. Opcode 7 fills a 10 by 4 table of group ids with their value lists. A
 * static helper turns a point into two texture coordinates through a 3x3 matrix.
 */
package unnamed;

final class SceneConfig {

	boolean usesColors;
	short[][][] groupValues;
	int level;
	static int randomSeed;
	int heightBase;
	int[] pairOffsets;
	int dataVersion;
	short[][] groupIds;
	int baseHeight;
	int minLevel;
	static SceneGraph[] cacheNodes;
	int[] pairKeys;
	int pairCount;
	boolean usesTiles;
	static int counter;
	static ModelCache2 buttonEntry = new ModelCache2(36, 4);
	static short shortValue;
	/** Ground occluders, HeightBase.quadCount of them in use; made by HeightBase.setup. */
	static QuadData[] quads;

	private final void readConfig(ByteBuffer buffer, byte mode) {
		try {
			int hasPairs = 0;
			while (true) {
				int opcode = buffer.readUnsignedByte(-122);
				if (opcode == 0) {
					if (mode >= -101) {
						groupIds = null;
					}
					break;
				}
				if (opcode == 1) {
					if (pairKeys == null) {
						pairCount = 4;
						pairKeys = new int[4];
						pairOffsets = new int[4];
					}
					hasPairs = 1;
					// Reads into the arrays as they stand: four slots by default, or the count
					// from an earlier opcode 3, which also discards any pairs read before it.
					for (int p = 0; pairKeys.length > p; p++) {
						pairKeys[p] = buffer.readShort(-117);
						pairOffsets[p] = buffer.readShort(-124);
					}
				} else if (opcode == 2) {
					dataVersion = buffer.readUnsignedShort(-9274);
				} else if (opcode == 3) {
					pairCount = buffer.readUnsignedByte(-81);
					pairOffsets = new int[pairCount];
					pairKeys = new int[pairCount];
				} else if (opcode == 4) {
					// opcode 4 carries no data
				} else if (opcode == 5) {
					baseHeight = buffer.readUnsignedTriByte(true);
				} else if (opcode == 6) {
					heightBase = buffer.readUnsignedTriByte(true);
				} else if (opcode == 7) {
					groupValues = new short[10][4][];
					groupIds = new short[10][4];
					for (int p = 0; p < 10; p++) {
						for (int g = 0; g < 4; g++) {
							int groupId = buffer.readUnsignedShort(-9274);
							if (groupId == 65535) {
								groupId = -1;
							}
							// 65535 is mapped to -1, and other values above 32767 wrap when cast
							// to short, e.g. 40000 is stored as -25536.
							groupIds[p][g] = (short) groupId;
							int groupCount = buffer.readUnsignedShort(-9274);
							groupValues[p][g] = new short[groupCount];
							for (int k = 0; groupCount > k; k++) {
								int value = buffer.readUnsignedShort(-9274);
								if (value == 65535) {
									value = -1;
								}
								groupValues[p][g][k] = (short) value;
							}
						}
					}
				} else if (opcode == 8) {
					usesColors = false;
				} else if (opcode != 9) {
					if (opcode == 10) {
						usesTiles = false;
					} else if (opcode == 11) {
						level = buffer.readUnsignedByte(-27);
					}
				} else {
					minLevel = buffer.readUnsignedByte(-15);
				}
			}
			int p;
			if (hasPairs != 0) {
				return;
			}
			if (pairKeys == null) {
				pairKeys = new int[4];
				pairCount = 4;
				pairOffsets = new int[4];
			}
			// With no opcode 1, the keys are zeroed and the offsets step by 20: four slots give 0,
			// 20, 40, 60.
			for (p = 0; pairKeys.length > p; p++) {
				pairKeys[p] = 0;
				pairOffsets[p] = p * 20;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e,
					"cea.A(" + (buffer != null ? "{...}" : "null") + ',' + mode + ')');
		}
	}

	public static void clearStatics(int i) {
		cacheNodes = null;
		if (i != 0)
			cacheNodes = null;
		buttonEntry = null;
	}

	static final void transformUv(int baseX, int x, int baseY, float scale, int rotation, int y, float[] out, byte flag,
			int z, float[] matrix, float factor, int baseZ) {
		try {
			z -= baseZ;
			y -= baseY;
			x -= baseX;
			float dotA = z * matrix[2] + (y * matrix[0] + x * matrix[1]);
			float dotB = matrix[5] * z + (y * matrix[3] + x * matrix[4]);
			// atan2 returns a value in -π..π, so dividing by 2π and adding 0.5 maps the angle to
			// 0..1 before factor scales it.
			float uCoord = (float) Math.atan2(dotA, x * matrix[7] + matrix[6] * y + z * matrix[8]) / 6.2831855F + 0.5F;
			if (factor != 1.0F)
				uCoord *= factor;
			float vCoord = scale + (0.5F + dotB);
			// Rotation 1 turns (u, v) into (-v, u), 2 negates both, 3 gives (v, -u), and other
			// values leave them unchanged. For example, u 0.25 and v 0.75 at rotation 1 give -0.75
			// and 0.25.
			if (rotation != 1) {
				if (rotation == 2) {
					vCoord = -vCoord;
					uCoord = -uCoord;
				} else if (rotation == 3) {
					float tmp = uCoord;
					uCoord = vCoord;
					vCoord = -tmp;
				}
			} else {
				float tmp = uCoord;
				uCoord = -vCoord;
				vCoord = tmp;
			}
			out[1] = vCoord;
			out[0] = uCoord;
			if (flag != -54)
				randomSeed = -116;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e,
					"cea.C(" + baseX + ',' + x + ',' + baseY + ',' + scale + ',' + rotation + ',' + y + ','
							+ (out != null ? "{...}" : "null") + ',' + flag + ',' + z + ','
							+ (matrix != null ? "{...}" : "null") + ',' + factor + ',' + baseZ + ')');
		}
	}

	SceneConfig(Archive archive) {
		minLevel = 2;
		pairOffsets = null;
		usesTiles = true;
		dataVersion = -1;
		pairCount = 4;
		pairKeys = null;
		usesColors = true;
		level = 3;
		try {
			byte[] data = archive.getFile(3, -2);
			readConfig(new ByteBuffer(data), (byte) -120);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "cea.<init>(" + (archive != null ? "{...}" : "null") + ')');
		}
	}
}
