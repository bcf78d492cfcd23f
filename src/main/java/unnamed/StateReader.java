/*
 * Reads a stream of one-byte opcodes, ending at a zero byte, where opcode 5 carries an unsigned
 * short stored as pendingValue. Static helpers detach a tile's ground object and queue a timed
 * entry with a tick count.
 */
package unnamed;

final class StateReader {
	int pendingValue = 0;

	static int sharedCounter;
	static float[] scratchFloats = new float[4];
	static boolean scratchReady = false;
	static int[] queryResult = new int[2];

	static final SceneEntity3 removeGroundObject(int plane, int x, int y) {
		MinimapIcon tile = TextureSet.tiles[plane][x][y];
		if (tile == null) {
			return null;
		}
		SceneEntity3 groundObject = tile.itemTable;
		// The tile's reference is cleared before the object is unlinked, and the detached object
		// is returned.
		tile.itemTable = null;
		TileGrid.unlinkEntity(groundObject);
		return groundObject;
	}

	final void readOpcodes(int code, ByteBuffer buffer) {
		try {
			if (code != -22754) {
				scratchFloats = null;
			}
			while (true) {
				int readUnsignedByte = buffer.readUnsignedByte(-14);
				// A zero byte ends the stream; any other value is treated as an opcode.
				if (readUnsignedByte == 0) {
					return;
				}
				handleOpcode(buffer, (byte) -122, readUnsignedByte);
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "du.E(" + code + ',' + (buffer != null ? "{...}" : "null") + ')');
		}
	}

	public static void clearStatics(int mode) {
		queryResult = null;
		if (mode <= 93) {
			queryResult = null;
		}
		scratchFloats = null;
	}

	static final void resetCaches(int mode) {
		ClanSettings.cache.clear((byte) 124);
		DebugUi.cache.clear((byte) 121);
	}

	static final void queuePacket(int ticksRemaining, int tag, int key) {
		TimedEffect entry = MipmapSet.getOrCreateEntry(14, 28380, key);
		entry.markForRemoval((byte) -106);
		entry.ticksRemaining = ticksRemaining;
		if (tag != 2296) {
			queuePacket(-77, -108, 62);
		}
	}

	private final void handleOpcode(ByteBuffer buffer, byte mode, int opcode) {
		try {
			if (mode >= -75) {
				pendingValue = 106;
			}
			// Every other opcode reads no further bytes, so the byte after it is read as the next
			// opcode.
			if (opcode == 5) {
				pendingValue = buffer.readUnsignedShort(-9274);
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "du.F(" + (buffer != null ? "{...}" : "null") + ',' + mode + ',' + opcode + ')');
		}
	}

	public StateReader() {}
}
