/*
 * Movement controller for walking whose mode ranges over 0 to 1, plus static helpers for the frame
 * rate and for rebuilding the animated location on a map tile. Walking is allowed, at cost 1, only
 * while the owner's nameInputB mode passes GzipDecompressor.isValidFlag; otherwise the cost is 3.
 * spawnLocationObject reads the entries cached for a tile and folds up to three distinct sizeX
 * values into one AnimatedLoc placed in the scene.
 */
package unnamed;

final class WalkState extends MovementController {
	static int pendingDelay;
	static int[][] pendingFrames;
	static int frameCounter;
	static int pendingCount6 = 0;

	final int getWalkMode(byte b) {
		if (b != -80)
			return 119;
		return mode;
	}

	@Override
	final int getCost(int i, int j) {
		if (!GzipDecompressor.isValidFlag(this.owner.nameInputB.getMode((byte) -80), (byte) -117))
			return 3;
		return 1;
	}

	WalkState(ClientSettings actor) {
		super(actor);
	}

	@Override
	final int computeMode(int i) {
		// An i of 55 or less gives 27 and a larger i gives 1, the value setRunning uses to reset
		// an out-of-range mode.
		if (i <= 55)
			return 27;
		return 1;
	}

	static final int getFrameRate(int i) {
		if (i != -59989138)
			pendingDelay = 24;
		// Divides one billion by the frame time, so a frameTime of 20,000,000 gives 50.
		return (int) (1000000000L / BaseLayout.frameTime);
	}

	public static void clearStatics11(int i) {
		if (i <= -103)
			pendingFrames = (int[][]) null;
	}

	final boolean canWalk(boolean b) {
		if (!GzipDecompressor.isValidFlag(this.owner.nameInputB.getMode((byte) -80), (byte) -75))
			return false;
		if (b)
			spawnLocationObject(29, -59, 85, true);
		return true;
	}

	@Override
	final void setRunning(boolean running) {
		if (this.mode < 0 || this.mode > 1)
			this.mode = this.computeMode(61);
		if (!running)
			WalkState.getFrameRate(-119);
	}

	@Override
	final void setMode(int cost, int mode) {
		this.mode = mode;
		if (cost != -1)
			this.getCost(121, -1);
	}

	WalkState(int mode, ClientSettings actor) {
		super(mode, actor);
	}

	static final void spawnLocationObject(int localX, int text, int plane, boolean bool) {
		int worldX = localX + BaseRegionX.baseRegionX;
		int worldZ = ItemDefLoader.baseRegionY + text;
		// Only tiles inside 0 to baseMode by 0 to MapHeight.height are handled, and only on the
		// local player's plane unless pathState's value is non-zero.
		if (TextureSet.tiles != null && ~localX <= -1 && text >= 0 && AsyncArchiveLoader.baseMode > localX && text < MapHeight.height && (ClientHolder.settings.pathState.getValue((byte) -80) != 0 || InterfaceState.localPlayer.plane == plane)) {
			// The cache key packs plane from bit 28, world z from bit 14 and world x below that,
			// so plane 1, x 3200 and z 3392 give 324013184.
			FloatingTextRenderer sceneList = (FloatingTextRenderer) SceneObject4.bufferCache.get(((plane << 28) | (worldX | (worldZ << 14))), -84);
			// With no cached list, the tile's ground object is simply removed.
			if (sceneList == null)
				StateReader.removeGroundObject(plane, localX, text);
			else {
				// The last entry becomes the primary. Walking back, the first entry with a
				// different sizeX becomes the secondary, and among the earlier entries the last
				// one visited that differs from both becomes the tertiary.
				PairedValue entry = (PairedValue) sceneList.nodeDeque.getLast(-1001);
				if (entry != null) {
					AnimatedLoc loc = (AnimatedLoc) StateReader.removeGroundObject(plane, localX, text);
					if (loc != null) {
						// A reused loc has its secondary and tertiary cleared so that values from
						// its previous build don't survive when fewer entries are found.
						loc.tertiaryAnim = -1;
						loc.secondaryAnim = -1;
					} else {
						loc = new AnimatedLoc(localX << 9, ObjectDefinition6.landscapes[plane].getHeightAt(1, localX, text), text << 9, plane, plane);
					}
					loc.primarySeed = entry.sizeY;
					loc.primaryAnim = entry.sizeX;
					while (true) {
						entry = (PairedValue) sceneList.nodeDeque.previousElement((byte) 64);
						if (entry == null)
							break;
						if (entry.sizeX != loc.primaryAnim) {
							loc.secondaryAnim = entry.sizeX;
							loc.secondarySeed = entry.sizeY;
							while (true) {
								entry = (PairedValue) sceneList.nodeDeque.previousElement((byte) 126);
								if (entry == null)
									break;
								if (entry.sizeX != loc.primaryAnim && loc.secondaryAnim != entry.sizeX) {
									loc.tertiaryFrameSeed = entry.sizeY;
									loc.tertiaryAnim = entry.sizeX;
								}
							}
							break;
						}
					}
					// Height is sampled at the tile centre, 256 fine units in from the corner,
					// since tile coordinates are shifted by 9 (512 units per tile).
					int tileValue = WidgetRenderCache.getTileValue(97, plane, (text << 9) - -256, (localX << 9) - -256);
					loc.depthOffset = tileValue;
					loc.lastTick = localX << 9;
					loc.heightOffset = 0;
					loc.plane = (byte) plane;
					loc.sizeX = text << 9;
					loc.level = (byte) plane;
					// A flagged tile raises level by one above the plane.
					if (ModelBuilder2.hasTileFlag(text, (byte) -93, localX))
						loc.level++;
					BlurEffect.addEntityToScene(plane, localX, text, tileValue, loc);
					if (!bool) {
						pendingDelay = 119;
					}
				} else
					StateReader.removeGroundObject(plane, localX, text);
			}
		}
	}
}
