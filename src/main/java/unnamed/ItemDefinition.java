/*
 * Decodes an opcode-tagged definition from a ByteBuffer into a list of ids, text labels, and
 * parallel arrays of variable ids and per-slot value tables. decodeAll reads opcodes until a zero
 * byte and hands each to decodeAttribute. The other methods read this decoded state to look up
 * table values, to build display text from labels and formatted variable values, or to write
 * variable values as bit fields into a buffer.
 */
package unnamed;

final class ItemDefinition extends SceneNode {
	int ids[];
	boolean cacheable = true;
	private String labels[];
	/**
	 * Parallel to valueTables: entry n of each describes the same variable.
	 */
	private int bitIds[];
	private int[][] valueTables;
	static int lastLoadedId;
	DefinitionCache cache;
	static CachedEntry[] entries;
	static int scratch[] = new int[1];
	static SceneEntity3 sceneEntities[];
	static int lastKnownY;
	static ProgressState[] progressStates;

	final int lookupValue(int index, int varIndex, byte b) {
		if (bitIds == null || varIndex < 0 || bitIds.length <= varIndex) return -1;
		// Only b equal to -128 reaches the table. Any other in-range b returns 62, and an
		// out-of-range variable or slot returns -1.
		if (valueTables[varIndex] != null && index >= 0 && index < valueTables[varIndex].length) {
			if (b >= -127) return 62;
			return valueTables[varIndex][index];
		}
		return -1;
	}

	private final void decodeAttribute(byte b, int i, ByteBuffer buffer) {
		try {
			if (b < 55) lookupValue(52, -52, (byte) 126);
			if (i != 1) {
				// Opcode 2 is a count byte followed by that many unsigned shorts, which are stored
				// as ids.
				if (i == 2) {
					int count = buffer.readUnsignedByte(-105);
					ids = new int[count];
					for (int index = 0; index < count; index++) ids[index] = buffer.readUnsignedShort(-9274);
				} else if (i != 3) {
					// Unknown opcodes consume no bytes.
					if (i == 4) cacheable = false;
				} else {
					int count = buffer.readUnsignedByte(-116);
					bitIds = new int[count];
					valueTables = (new int[count][]);
					for (int index = 0; index < count; index++) {
						int id = buffer.readUnsignedShort(-9274);
						RenderLayout varplayertype = PlayerMaskHandler
								.getDefinition(id, false);
						// An id with no definition leaves its slot as id 0 with a null table, and
						// no values are read for it.
						if (varplayertype != null) {
							bitIds[index] = id;
							valueTables[index] = new int[varplayertype.slotCount];
							for (int slot = 0; varplayertype.slotCount > slot; slot++)
								valueTables[index][slot] = buffer.readUnsignedShort(-9274);
						}
					}
				}
			} else labels = StringUtil.splitString('<', buffer.readString((byte) 124), 1);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "bb.C(" + b + ',' + i + ','
					+ (buffer != null ? "{...}" : "null") + ')');
		}
	}

	final int getVarCount(int i) {
		if (bitIds == null) return 0;
		return bitIds.length;
	}

	final void normalizeIds(int i) {
		if (i != 11780) normalizeIds(-100);
		// Each id is replaced in place, so calling this twice maps the ids twice.
		if (ids != null) for (int index = 0; index < ids.length; index++)
			ids[index] = BitOps.mapId(ids[index], 32768);
	}

	final void decodeAll(int i, ByteBuffer bytebuffer) {
		try {
			for (;;) {
				int opcode = bytebuffer.readUnsignedByte(-122);
				// A zero opcode ends the definition. Any i other than -1 also clears the shared
				// sceneEntities.
				if (opcode == 0) {
					if (i == -1) return;
					sceneEntities = null;
					return;
				}
				decodeAttribute((byte) 90, opcode, bytebuffer);
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "bb.P(" + i + ','
					+ (bytebuffer != null ? "{...}" : "null") + ')');
		}
	}

	final String decode(ByteBuffer buffer, int i) {
		try {
			if (i != 11887) decode(null, -104);
			StringBuffer stringbuffer = new StringBuffer(80);
			// Labels must hold at least as many entries as bitIds. For example, labels {A, B, C}
			// with two variables gives A, v0, B, v1, C.
			if (bitIds != null) for (int index = 0; bitIds.length > index; index++) {
				stringbuffer.append(labels[index]);
				stringbuffer.append(cache.formatName(buffer.getVarValue(PlayerMaskHandler.getDefinition(bitIds[index], false).groupId, (byte) 91),
								getBitDefinition(0, index), 2048, valueTables[index]));
			}
			// The last label is always appended, even when there are no variables, so labels must
			// be non-null here.
			stringbuffer.append(labels[-1 + labels.length]);
			return stringbuffer.toString();
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "bb.D(" + (buffer != null ? "{...}" : "null") + ',' + i
					+ ')');
		}
	}

	final static ByteBuffer loadDataBuffer(int i, Archive archive, int check) {
		try {
			if (check != -1983) loadDataBuffer(-19, null, 125);
			byte[] bytes = archive.getFile(i, -2);
			// A missing file gives null instead of an empty buffer.
			if (bytes == null) return null;
			return new ByteBuffer(bytes);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "bb.I(" + i + ','
					+ (archive != null ? "{...}" : "null") + ',' + check + ')');
		}
	}

	final String describeOptions(int i) {
		StringBuffer stringbuffer = new StringBuffer(80);
		if (labels == null) return "";
		if (i != -4778) loadDataBuffer(-23, null, 127);
		stringbuffer.append(labels[0]);
		// The pieces are joined with "...". For example, {"Buy ", " now"} gives "Buy ... now".
		for (int index = 1; index < labels.length; index++) {
			stringbuffer.append("...");
			stringbuffer.append(labels[index]);
		}
		return stringbuffer.toString();
	}

	final void applyToStream(int i, int[] values, ByteBuffer buffer) {
		try {
			if (i != -16537) describeOptions(-52);
			// Only indexes present in both arrays are written, so extra values are ignored.
			if (bitIds != null) for (int index = 0; bitIds.length > index && values.length > index; index++) {
				int bitCount = getBitDefinition(i + 16537, index).groupId;
				// A variable whose bit count is zero or less writes nothing.
				if (bitCount > 0) buffer.writeBits(i ^ 0xffffbfe7, values[index], bitCount);
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "bb.E(" + i + ','
					+ (values != null ? "{...}" : "null") + ',' + (buffer != null ? "{...}" : "null") + ')');
		}
	}

	public ItemDefinition() {
	}

	public static void clearStatics(int i) {
		ItemDefinition.sceneEntities = null;
		if (i == -25962) {
			ItemDefinition.entries = null;
			ItemDefinition.scratch = null;
		}
	}

	final RenderLayout getBitDefinition(int i, int index) {
		// A nonzero i clears cacheable as a side effect.
		if (i != 0) cacheable = false;
		if (bitIds != null && index >= 0 && bitIds.length > index) return PlayerMaskHandler
				.getDefinition(bitIds[index], false);
		return null;
	}
}
