/*
 * Places scene objects on interior tiles after a reachability check, and paints a 128-by-8 block
 * of a colour table into a component's box. addSceneObject applies the location to its level's
 * tiles and, for a non-negative index, adds a game object with objectSetting temporarily forced to
 * 1. drawColorMap fills one cell per table entry and counts completed draws in renderCount.
 */
package unnamed;

final class SceneObjectRenderer {
	static boolean[][] visibleGrid;
	static int renderCount;
	static long timestamp = 0L;
	/** The scene's current sun intensity (InterfaceSelection.refresh); RotatedPixelSource.setActiveScene saves it when the scene changes. */
	static float depth;

	public static void releaseSceneObjects(byte mode) {
		if(mode < 7) {
			addSceneObject((byte)51, 13, 19, 65, -34, 120, -27, 72, 117);
		}
		visibleGrid = (boolean[][]) null;
	}

	static final void addSceneObject(byte mode, int type, int rotation, int x, int y, int level, int offset, int index, int extra) {
		if(mode != 86) releaseSceneObjects((byte)119);
		// Border tiles are rejected: x must lie from 1 to baseMode - 2 and y from 1 to height - 2.
		if(x < 1 || y < 1 || AsyncArchiveLoader.baseMode - 2 < x || y > (MapHeight.height - 2)) return;
		int adjustedLevel = level;
		// Below level 3 a tile flag raises the level used for reachability and placement by one,
		// while level still picks the Tileset layer.
		if(adjustedLevel < 3 && ModelBuilder2.hasTileFlag(y, (byte)-75, x)) adjustedLevel++;
		// A non-zero objectSetting places the object without the reachability check.
		if(ClientHolder.settings.objectSetting.getValue((byte) -80) != 0 || TileReachability.isTileReachable(y, 106, x, adjustedLevel, PlayerSettings.sleepTimer)) {
			if(TextureSet.tiles == null) return;
			ConnectionState.regionLoader.applyLocation(Tileset.levels[level], y, 0, x, offset, level, BaseDefinition.renderer);
			// A negative index only applies the location and adds no game object.
			if(index >= 0) {
				// The previous value is restored after addGameObject, so the forced 1 holds only
				// for that call.
				int previousValue = ClientHolder.settings.objectSetting.getValue((byte) -80);
				ClientHolder.settings.applyState(ClientHolder.settings.objectSetting, 1, mode ^ 0x51);
				ConnectionState.regionLoader.addGameObject(x, rotation, level, adjustedLevel, BaseDefinition.renderer, y, extra, index, type, Tileset.levels[level], (byte)122);
				ClientHolder.settings.applyState(ClientHolder.settings.objectSetting, previousValue, 7);
			}
		}
	}

	static final boolean shouldRedraw(int threshold) {
		// Thresholds of 32 or less never redraw.
		if(threshold <= 32) return false;
		return OverlayEntry.flag;
	}

	static final void drawColorMap(InterfaceComponent component, int key, RenderContext3 renderer, int baseY, int baseX, int plane) {
		try {
			// Any other key returns without drawing or counting.
			if(key == 1890204423) {
				for(int row = 7; row >= 0; row--) {
					for(int col = 127; col >= 0; col--) {
						// Packs the plane's low 6 bits, the row's 3 and the column's 7: plane 2,
						// row 1, column 5 gives 2048 + 128 + 5 = 2181.
						int index = (0x3f & plane) << 10 | (row & 7) << 7 | col & 0x7f;
						VarStore.tickCounters((byte)-83, true, false);
						int color = WorldReset.colorTable[index];
						FallbackRenderer.resetState(true, false, true);
						// Row 7 sits at the top and row 0 lowest; with layoutMode 256, column 5
						// starts at baseX + 10 and is 3 wide.
						renderer.setViewport(baseX + (component.layoutMode * col >> 7), ((7 + -row) * component.modelYawOffset >> 3) + baseY, 1 + (component.layoutMode >> 7), (component.modelYawOffset >> 3) - -1, color, 0);
					}
				}
				renderCount++;
			}
		} catch(RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "bn.D(" + (component != null ? "{...}" : "null") + ',' + key + ',' + (renderer != null ? "{...}" : "null") + ',' + baseY + ',' + baseX + ',' + plane + ')');
		}
	}
}
