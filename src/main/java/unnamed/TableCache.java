/*
 * Static helpers around shared caches and config entries: clearCaches expires entries from one
 * shared cache, or from four when b is -61, startFade turns the camera once, and getEntry returns
 * a config entry for ids inside a configured range.
 */
package unnamed;

final class TableCache extends BaseData {
	int tableIndex;
	static int[][] tableData;
	static final void clearCaches(byte b, int i) {
		ArchiveCache.sharedCache.expireEntries(i, (byte) 121);
		if (b == -61) {
			RotatedPixelSource.objectCache.expireEntries(i, (byte) 120);
			BitTables.objectCache.expireEntries(i, (byte) 122);
			SpriteWidget.objectCache.expireEntries(i, (byte) 124);
		}
	}
	static final void startFade(int i) {
		// Runs once until the tick clears CameraState.cameraDirtyA. Example: turn speed 0 becomes -12.
		if (!CameraState.cameraDirtyA) {
			if (i != 6)
				clearCaches((byte) -127, -109);
			InterfaceDrawer.enabled = true;
			// moves the turn speed halfway towards -24
			Loader.angleSpeed = ((-24.0F - Loader.angleSpeed) / 2.0F
					+ Loader.angleSpeed);
			CameraState.cameraDirtyA = true;
		}
	}
	static {
		// Six row slots, each null until filled.
		tableData = new int[6][];
	}
	public static void clearTables(byte b) {
		tableData = null;
		if (b < 79) {
			clearCaches((byte) -21, 64);
		}
	}

	public TableCache() {
		/* empty */
	}
	TableCache(int tableIndex) {
		this.tableIndex = tableIndex;
	}

	static final Request getEntry(boolean keepTables, int fileId) {
		if (!keepTables)
			tableData = null;
		// Since ~a >= ~b means a <= b, the id must lie from listIndex to cachedValue inclusive;
		// with listIndex 100, fileId 105 returns configEntries[5].
		if (LoginFlags.enabled && ~ServerListEntry.listIndex >= ~fileId
				&& ~DateWidget.cachedValue <= ~fileId)
			return ConfigTable.configEntries[fileId - ServerListEntry.listIndex];
		else
			return null;
	}
}
