package unnamed;

final class SceneReset {
	static int nextId = 0;
	int posX;
	int posY;
	int posZ;
	/** Whether the world's logout packet goes back to the lobby (13) rather than to the login screen (3); the lobby's world choice sets it. */
	static boolean enabled = true;
	static int lastIndex = 0;

	static final void flushEntities() {
		// Unlinks each listed entity from the grid and clears its slot before the count is reset.
		for (int var0 = 0; var0 < ModelCache.delayTimer; ++var0) {
			AbstractRenderer.removeFromGrid(EnvironmentTables.extraEntities[var0], true);
			EnvironmentTables.extraEntities[var0] = null;
		}

		ModelCache.delayTimer = 0;
	}

	static final void requestRefresh(boolean var0, int var1) {
		// Acts only in state 7 with nothing loading.
		if (ByteMapRenderer.counter == 7 && GameState.loadCount == 0 && NativeHandle.counter == 0) {
			ZoneConfig.lastIndex = var1;
			if (var0) {
				enabled = true;
			}

			Refresher.refresh(9, true);
		}
	}

	public SceneReset() {}
}
