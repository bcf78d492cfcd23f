/*
 * Holds one scene object's position, extents, layer, tag and enabled flag as set by the
 * constructor. hasFlag tests bit 16 of a flags word. The static sceneBuffer queue is shared and
 * can be released.
 */
package unnamed;

final class SceneObjectData {
	static int nextId;
	static int lastIndex = -1;

	static ResourceQueue sceneBuffer = new ResourceQueue(true);

	int layer;
	boolean enabled;
	byte tag;

	int baseX;
	int baseY;
	int originX;
	int originY;
	short extentY;
	short extentZ;
	short extentX;

	static final boolean hasFlag(int flags, int spare, byte b) {
		if (b < 21) {
			hasFlag(-64, 42, (byte) 45);
		}
		// 65536 is bit 16; for example, flags 0x10001 gives true and 0xFFFF gives false.
		if ((flags & 65536) == 0) {
			return false;
		}
		return true;
	}

	/**
	 * Passing false drops the shared queue, so later readers of sceneBuffer get null.
	 */
	public static void releaseSharedBuffer(boolean keep) {
		if (!keep) {
			sceneBuffer = null;
		}
	}

	SceneObjectData(int originX, int originY, int baseX, int layer, int extentY, int extentX, int extentZ, int spare, int tag, boolean unusedFlag, boolean enabled, int baseY) {
		// The extents are narrowed to short and tag to byte, so out-of-range values wrap; for
		// example, tag 300 is stored as 44.
		this.tag = (byte) tag;
		this.extentY = (short) extentY;
		this.originY = originY;
		this.baseY = baseY;
		this.extentZ = (short) extentZ;
		this.baseX = baseX;
		this.extentX = (short) extentX;
		this.layer = layer;
		this.originX = originX;
		this.enabled = enabled;
	}
}
